/*
 * Sorted map that keeps up to 16 entries in a sorted array and puts any larger keys into an
 * overflow TreeMap. While overflow holds anything, the array is full and every array key sorts
 * below every overflow key. Lookups binary-search the array and then fall back to overflow.
 * Inserts shift the array and, when it is full, move its last entry to overflow; removals pull the
 * smallest overflow entry back. makeImmutable wraps the overflow maps, and each mutator calls
 * checkMutable first. The static accessors expose the fields to helper classes.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzsh;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class SmallSortedMap2<K extends Comparable<K>, V> extends AbstractMap<K, V> {
    /**
     * Sorted by key over indices 0 to entryCount - 1. It gets 16 slots on the first insert and is
     * dropped by clear; slots at entryCount and above hold no live entries.
     */
    public Object[] entries;
    public Map overflowEntries;
    public int entryCount;
    public boolean immutable;
    /**
     * Created on the first entrySet call and reused after that.
     */
    public volatile EntrySetView entrySetCache;
    /**
     * Starts as the same empty map as overflowEntries. ensureOverflowMap replaces both with a
     * TreeMap and its descending view.
     */
    public Map descendingOverflow = overflowEntries = Collections.emptyMap();

    /**
     * The token is not stored.
     */
    public SmallSortedMap2(zzsh token) {
    }

    public static int getEntryCount(SmallSortedMap2 smallSortedMap) {
        return smallSortedMap.entryCount;
    }

    public static Object removeEntryAt(SmallSortedMap2 smallSortedMap, int i) {
        return smallSortedMap.removeAt(i);
    }

    public static Map getOverflowEntries(SmallSortedMap2 smallSortedMap) {
        return smallSortedMap.overflowEntries;
    }

    public static void ensureMutable(SmallSortedMap2 smallSortedMap) {
        smallSortedMap.checkMutable();
    }

    public static Object[] getEntries(SmallSortedMap2 smallSortedMap) {
        return smallSortedMap.entries;
    }

    @Override
    public final void clear() {
        this.checkMutable();
        // The array itself is dropped, so the next insert allocates a fresh 16-slot array.
        if (this.entryCount != 0) {
            this.entries = null;
            this.entryCount = 0;
        }
        if (!this.overflowEntries.isEmpty()) {
            this.overflowEntries.clear();
        }
    }

    @Override
    public final boolean containsKey(Object comparable) {
        Comparable comparable2 = (Comparable) comparable;
        return this.findIndex(comparable2) >= 0 || this.overflowEntries.containsKey(comparable2);
    }

    @Override
    public final Set entrySet() {
        if (this.entrySetCache == null) {
            this.entrySetCache = new EntrySetView(this, null);
        }
        return this.entrySetCache;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A map of another class is compared by AbstractMap's entry-by-entry equality.
        if (!(o instanceof SmallSortedMap2)) {
            return super.equals(o);
        }
        SmallSortedMap2 smallSortedMap = (SmallSortedMap2) o;
        int size = this.size();
        if (size != smallSortedMap.size()) {
            return false;
        }
        int count = this.entryCount;
        // Different array counts can still hold the same mappings, so entry-set equality decides.
        if (count != smallSortedMap.entryCount) {
            return this.entrySet().equals(smallSortedMap.entrySet());
        }
        // With equal counts, both arrays are sorted, so entries can be compared position by
        // position.
        for (int i = 0; i < count; ++i) {
            if (!this.getEntry(i).equals(smallSortedMap.getEntry(i))) {
                return false;
            }
        }
        // count below size means overflow holds entries, and only then are the overflow maps
        // compared.
        if (count != size) {
            return this.overflowEntries.equals(smallSortedMap.overflowEntries);
        }
        return true;
    }

    @Override
    public final V get(Object comparable) {
        Comparable comparable2 = (Comparable) comparable;
        int index = this.findIndex(comparable2);
        if (index >= 0) {
            return (V) ((MapEntryWrapper) this.entries[index]).getValue();
        }
        return (V) this.overflowEntries.get(comparable2);
    }

    @Override
    public final int hashCode() {
        // Adds up the hash of each array entry and, when it is non-empty, the hash of the overflow
        // map; an empty map hashes to 0.
        int count = this.entryCount;
        int hash = 0;
        for (int i = 0; i < count; ++i) {
            hash += this.entries[i].hashCode();
        }
        if (this.overflowEntries.size() > 0) {
            hash += this.overflowEntries.hashCode();
        }
        return hash;
    }

    public final int getEntryCount() {
        return this.entryCount;
    }

    public final Iterable overflowIterable() {
        // Without overflow, an empty set is returned instead of the overflow entry set.
        if (this.overflowEntries.isEmpty()) {
            return Collections.emptySet();
        }
        return this.overflowEntries.entrySet();
    }

    public void makeImmutable() {
        // Empty maps become the shared empty map and the others are wrapped as unmodifiable; a
        // second call does nothing.
        if (!this.immutable) {
            this.overflowEntries = this.overflowEntries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.overflowEntries);
            this.descendingOverflow = this.descendingOverflow.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.descendingOverflow);
            this.immutable = true;
        }
    }

    @Override
    public final V put(K k, V v) {
        return this.insertEntry(k, v);
    }

    public final boolean isImmutable() {
        return this.immutable;
    }

    // Binary search over the sorted array part; returns -(insertionPoint + 1) when absent.
    public final int findIndex(Comparable k) {
        int count = this.entryCount;
        int high = count - 1;
        int low = 0;
        // Comparing with the last entry first makes ascending inserts cheap. With keys 1, 3, 5
        // stored, key 7 sorts after 5 and returns -(3+1) = -4, which insertEntry turns into index
        // 3.
        if (high >= 0) {
            int cmp = k.compareTo(((MapEntryWrapper) this.entries[high]).comparableKey());
            if (cmp > 0) {
                return -(count + 1);
            }
            if (cmp == 0) {
                return high;
            }
        }
        while (low <= high) {
            int mid = (low + high) / 2;
            int cmp = k.compareTo(((MapEntryWrapper) this.entries[mid]).comparableKey());
            if (cmp < 0) {
                high = mid - 1;
                continue;
            }
            if (cmp > 0) {
                low = mid + 1;
                continue;
            }
            return mid;
        }
        // Keys 1, 3, 5 with k = 4: mid 1 holds 3, so low becomes 2; mid 2 holds 5, so high becomes
        // 1. The loop ends and returns -(2+1) = -3, which is insertion point 2.
        return -(low + 1);
    }

    /**
     * Every mutator calls this before it changes any state.
     */
    public final void checkMutable() {
        if (this.immutable) {
            Throws.unsupported();
        }
    }

    public final V removeAt(int index) {
        this.checkMutable();
        Object v = ((MapEntryWrapper) this.entries[index]).getValue();
        // Shifts the later entries left by one: removing index 2 of 5 copies indices 3 and 4 into
        // 2 and 3.
        System.arraycopy(this.entries, index + 1, this.entries, index, this.entryCount - index - 1);
        --this.entryCount;
        // Moves the smallest overflow key into the freed last slot. This keeps the array full
        // while overflow has entries, and keeps the array keys below the overflow keys.
        if (!this.overflowEntries.isEmpty()) {
            Iterator iterator = this.ensureOverflowMap().entrySet().iterator();
            Map.Entry entry = (Map.Entry) iterator.next();
            this.entries[this.entryCount] = new MapEntryWrapper(this, (Comparable) entry.getKey(), entry.getValue());
            ++this.entryCount;
            iterator.remove();
        }
        return (V) v;
    }

    public final SortedMap ensureOverflowMap() {
        this.checkMutable();
        // A TreeMap is created only while overflow is still the empty non-TreeMap placeholder; an
        // existing TreeMap is kept even when empty, together with its descending view.
        if (this.overflowEntries.isEmpty() && !(this.overflowEntries instanceof TreeMap)) {
            this.overflowEntries = new TreeMap();
            this.descendingOverflow = ((TreeMap) this.overflowEntries).descendingMap();
        }
        return (SortedMap) this.overflowEntries;
    }

    @Override
    public final V remove(Object key) {
        this.checkMutable();
        Comparable comparable = (Comparable) key;
        int index = this.findIndex(comparable);
        if (index >= 0) {
            return this.removeAt(index);
        }
        // Without overflow, the second lookup is skipped and null is returned.
        if (this.overflowEntries.isEmpty()) {
            return null;
        }
        return (V) this.overflowEntries.remove(comparable);
    }

    @Override
    public final int size() {
        return this.entryCount + this.overflowEntries.size();
    }

    public final Map.Entry getEntry(int n) {
        // Only array entries can be reached by index; overflow entries cannot.
        if (n >= this.entryCount) {
            throw new ArrayIndexOutOfBoundsException(n);
        }
        return (MapEntryWrapper) this.entries[n];
    }

    public final V insertEntry(K k, V v) {
        this.checkMutable();
        int n = this.findIndex(k);
        if (n >= 0) {
            // An existing array key gets the new value, and the old value is returned.
            return (V) ((MapEntryWrapper) this.entries[n]).setValue(v);
        }
        this.checkMutable();
        if (this.entries == null) {
            this.entries = new Object[16];
        }
        // Turns the negative result back into the insertion point: -4 becomes 3.
        n = -(n + 1);
        // Insertion point 16 means the key sorts after a full array, so it goes to overflow, and
        // the TreeMap's previous value is returned.
        if (n >= 16) {
            return (V) this.ensureOverflowMap().put(k, v);
        }
        // A full array first moves its largest entry to overflow, which frees the last slot for
        // the shift.
        if (this.entryCount == 16) {
            MapEntryWrapper mapEntryWrapper = (MapEntryWrapper) this.entries[15];
            --this.entryCount;
            this.ensureOverflowMap().put(mapEntryWrapper.comparableKey(), mapEntryWrapper.getValue());
        }
        // Copying 15 - n slots moves indices n to 14 up by one; whatever was in slot 15 is
        // overwritten, because it was either unused or already moved to overflow.
        System.arraycopy(this.entries, n, this.entries, n + 1, 15 - n);
        this.entries[n] = new MapEntryWrapper(this, k, v);
        ++this.entryCount;
        // A new key had no previous value, so null is returned.
        return null;
    }
}
