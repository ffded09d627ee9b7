/*
 * Keeps HashTableBase entries in a doubly linked order, insertion order by default or access order
 * when requested, by threading slot indexes through a parallel long array. Each slot packs two
 * indexes stored plus one, so zero means unset and the end marker -2 is stored as -1. Head and
 * tail name the chain's ends. Every insert, move, access and clear rewires the chain through link,
 * and after conversion to a delegate the array is dropped.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A propriedade {@code links} é uma matriz única que codifica as propriedades de dois ints de 32 bits.
 * Os 32 bits mais altos codificam o antecessor e os 32 bits mais baixos
 * o sucessor. Os índices next/predecessor armazenados são incrementados em 1.
 */
public class CompactLinkedMap<K, V> extends HashTableBase<K, V> {

  public transient long[] links;

  public transient int head;
  public transient int tail;

  public final boolean accessOrder;

  public CompactLinkedMap(int expectedSize) {
    this(expectedSize, false);
  }

  public CompactLinkedMap(int expectedSize, boolean accessOrder) {
    super(expectedSize);
    this.accessOrder = accessOrder;
  }

  /** Creates an empty {@code CompactLinkedMap} instance for the expected number of entries. */
  public static <K, V> CompactLinkedMap<K, V> create(int expectedSize) {
    return new CompactLinkedMap<>(expectedSize);
  }

  @Override
  public int firstEntry() {
    return head;
  }

  @Override
  public int getPrevious(int entry) {
    // The low half holds the entry that link placed after this one, so walking from head through
    // this method visits entries in order. The subtraction is done on the long and the cast keeps
    // the low 32 bits, so a stored low half of 0xFFFFFFFF becomes -2, the end marker.
    return (int) (getLink(entry) - 1);
  }

  @Override
  public void init(int size) {
    super.init(size);
    this.head = -2;
    this.tail = -2;
  }

  @Override
  public void insertEntry(
      int entry,
      K key,
      V value,
      int hash,
      int mask) {
    super.insertEntry(entry, key, value, hash, mask);
    // Appends after the current tail. With an empty chain, tail is -2, so link makes the new entry
    // the head, and the next call makes it the tail.
    link(tail, entry);
    link(entry, -2);
  }

  @Override
  public void moveLastEntry(int dstIndex, int srcIndex) {
    int lastIndex = size() - 1;
    super.moveLastEntry(dstIndex, srcIndex);
    // Unlinks the entry that occupied dstIndex by joining its two neighbours directly.
    link(getNext(dstIndex), getPrevious(dstIndex));
    if (dstIndex < lastIndex) {
      // The entry moved from lastIndex keeps its place in the order: its neighbours now point to
      // dstIndex, and dstIndex takes over both of its links.
      link(getNext(lastIndex), dstIndex);
      link(dstIndex, getPrevious(lastIndex));
    }
    setLink(lastIndex, 0);
  }

  @Override
  public void resizeEntries(int newCapacity) {
    super.resizeEntries(newCapacity);

    this.links = Arrays.copyOf(getLinks(), newCapacity);
  }

  public final int getNext(int entry) {
    // Reads the high half, which holds the entry that link placed before this one; a half of all
    // ones yields -2.
    return (int) (getLink(entry) >>> 32) - 1;
  }

  @Override
  public void clear() {
    if (needsAllocArrays()) {
      return;
    }
    this.head = -2;
    this.tail = -2;
    if (links != null) {
      Arrays.fill(links, 0, size(), 0L);
    }
    super.clear();
  }

  public final long getLink(int entry) {
    return getLinks()[entry];
  }

  public final long[] getLinks() {
    return Objects.requireNonNull(links);
  }

  public final void setLink(int entry, long value) {
    getLinks()[entry] = value;
  }

  public final void setNext(int entry, int next) {
    long entryLink = getLink(entry);
    long newEntryLink = (entryLink & ~(0xFFFFFFFFL << 32)) | ((next + 1L) << 32);
    setLink(entry, newEntryLink);
  }

  public final void link(int predecessor, int successor) {
    if (predecessor == -2) {
      head = successor;
    } else {
      setPrevious(predecessor, successor);
    }
    if (successor == -2) {
      tail = predecessor;
    } else {
      setNext(successor, predecessor);
    }
  }

  public final void setPrevious(int entry, int predecessor) {
    long entryLink = getLink(entry);
    long newEntryLink = (entryLink & (0xFFFFFFFFL << 32)) | ((predecessor + 1L) & 0xFFFFFFFFL);
    setLink(entry, newEntryLink);
  }

  @Override
  public void accessEntry(int entry) {
    if (accessOrder) {
      // Moves the entry to the tail of the chain and counts this as a modification.
      link(getNext(entry), getPrevious(entry));
      link(tail, entry);
      link(entry, -2);
      incrementModCount();
    }
  }

  @Override
  public int adjustAfterRemove(int entry, int index) {
    // A removal moves the last entry into the freed slot, so an index at or past the new size was
    // that moved entry, and its new slot index is returned instead.
    return (entry >= size()) ? index : entry;
  }

  @Override
  public int allocArrays() {
    int result = super.allocArrays();
    this.links = new long[result];
    return result;
  }

  @Override
  public Map<K, V> convertToDelegate() {
    Map<K, V> delegate = super.convertToDelegate();
    this.links = null;
    return delegate;
  }

  @Override
  public Map<K, V> createDelegate(int expectedSize) {
    return new LinkedHashMap<K, V>(expectedSize, 1.0f, accessOrder);
  }
}
