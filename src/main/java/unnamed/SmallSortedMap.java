/*
 * Map of Comparable keys that keeps up to 16 entries in a sorted array found by binary search, and
 * any further entries in a TreeMap overflow. putEntry keeps every array key below every overflow
 * key by sending keys past the array end to the overflow and by moving the largest array entry
 * there when a smaller key is inserted into a full array. removeArrayEntry refills the array with
 * the smallest overflow entry, so the overflow holds entries only while the array is full. get,
 * containsKey and remove search the array first and then the overflow. makeImmutable freezes the
 * map, and the mutators call checkMutable first.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzhc;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class SmallSortedMap extends AbstractMap {
    /**
     * Allocated with 16 slots on the first insert and set back to null by clear; only the first
     * entryCount slots are in use.
     */
    public Object[] entryArray;
    public int entryCount;
    public boolean immutable;
    public volatile EntrySet entrySetView;
    public Map overflowEntries;
    /**
     * Both overflow fields start as the shared empty map, and ensureOverflowMap replaces them with
     * a TreeMap and its descending view.
     */
    public Map overflowEntriesDescending = overflowEntries = Collections.EMPTY_MAP;

    public SmallSortedMap(zzhc marker) {
    }

    /**
     * Static accessors that read or act on the internals of the given instance.
     */
    public static int entryCountOf(SmallSortedMap map) {
        return map.entryCount;
    }

    public static Object removeArrayEntryOf(SmallSortedMap map, int index) {
        return map.removeArrayEntry(index);
    }

    public static Map overflowEntriesOf(SmallSortedMap map) {
        return map.overflowEntries;
    }

    public static void checkMutableOf(SmallSortedMap map) {
        map.checkMutable();
    }

    public static Object[] entryArrayOf(SmallSortedMap map) {
        return map.entryArray;
    }

    public void makeImmutable() {
        if (this.immutable) {
            return;
        }
        // Non-empty overflow maps are wrapped in unmodifiable views, and the flag is set last so
        // later mutators reach MapErrors.throwUnsupported.
        this.overflowEntries = this.overflowEntries.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(this.overflowEntries);
        this.overflowEntriesDescending = this.overflowEntriesDescending.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(this.overflowEntriesDescending);
        this.immutable = true;
    }

    public final int getArraySize() {
        return this.entryCount;
    }

    @Override
    public final void clear() {
        checkMutable();
        if (this.entryCount != 0) {
            this.entryArray = null;
            this.entryCount = 0;
        }
        if (!this.overflowEntries.isEmpty()) {
            this.overflowEntries.clear();
        }
    }

    @Override
    public final boolean containsKey(final Object obj) {
        final Comparable comparable = (Comparable) obj;
        // Casting the key means a non-Comparable key throws ClassCastException instead of
        // returning false.
        return this.binarySearch(comparable) >= 0 || this.overflowEntries.containsKey(comparable);
    }

    public final Iterable getOverflowEntries() {
        if (this.overflowEntries.isEmpty()) {
            return Collections.EMPTY_SET;
        }
        return this.overflowEntries.entrySet();
    }

    @Override
    public final Set entrySet() {
        // The entry set view is created lazily on the first call, stored in a volatile field and
        // reused afterwards.
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySet(this, null);
        }
        return this.entrySetView;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Other map types fall back to AbstractMap's entry-by-entry comparison.
        if (!(obj instanceof SmallSortedMap)) {
            return super.equals(obj);
        }

        SmallSortedMap that = (SmallSortedMap) obj;
        final int thisSize = this.size();

        if (thisSize != that.size()) {
            return false;
        }

        final int count = this.entryCount;
        if (count != that.entryCount) {
            // Equal sizes split differently between array and overflow cannot be compared position
            // by position, so the entry sets are compared instead.
            return this.entrySet().equals(that.entrySet());
        }

        // Both arrays are sorted, so equal maps with equal array counts hold equal entries at the
        // same indices.
        for (int i = 0; i < count; i++) {
            if (!this.getArrayEntry(i).equals(that.getArrayEntry(i))) {
                return false;
            }
        }

        if (count != thisSize) {
            return this.overflowEntries.equals(that.overflowEntries);
        }
        return true;
    }

    public final Object putEntry(final Comparable comparable, final Object obj) {
        checkMutable();
        int index = this.binarySearch(comparable);
        if (index >= 0) {
            return ((MapEntry) this.entryArray[index]).setValue(obj);
        }
        checkMutable();
        if (this.entryArray == null) {
            this.entryArray = new Object[16];
        }
        // binarySearch returned -(insertion point + 1); adding one and negating recovers the
        // point, so -3 becomes insert position 2.
        index++;
        final int insertAt = -index;
        // A key that belongs after all 16 array slots goes straight to the overflow.
        if (insertAt >= 16) {
            return this.ensureOverflowMap().put(comparable, obj);
        }
        // the array is full: move its last entry to the overflow map
        if (this.entryCount == 16) {
            MapEntry last = (MapEntry) this.entryArray[15];
            this.entryCount = 15;
            this.ensureOverflowMap().put(last.key(), last.getValue());
        }
        Object[] entries = this.entryArray;
        // Shifts the entries from insertAt up one slot; copying 15 - insertAt elements never
        // writes past index 15.
        System.arraycopy(entries, insertAt, entries, insertAt + 1, 15 - insertAt);
        this.entryArray[insertAt] = new MapEntry(this, comparable, obj);
        this.entryCount++;
        return null;
    }

    public final Map.Entry getArrayEntry(final int i) {
        // Indices at or beyond entryCount are rejected even though the array has 16 slots.
        if (i >= this.entryCount) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return (MapEntry) this.entryArray[i];
    }

    @Override
    public final Object get(Object obj) {
        Comparable comparable = (Comparable) obj;
        int i = binarySearch(comparable);
        if (i >= 0) {
            return ((MapEntry) this.entryArray[i]).getValue();
        }
        return this.overflowEntries.get(comparable);
    }

    @Override
    public final int hashCode() {
        final int count = this.entryCount;
        int n = 0;
        for (int i = 0; i < count; ++i) {
            n += this.entryArray[i].hashCode();
        }
        // The array entries' hashes are summed, and the overflow map's own hash (the sum of its
        // entries' hashes) is added only when it has entries.
        return this.overflowEntries.size() > 0 ? n + this.overflowEntries.hashCode() : n;
    }

    public final boolean isImmutable() {
        return this.immutable;
    }

    // returns the index of the key, or -(insertion point + 1) when it is absent
    public final int binarySearch(Comparable key) {
        int count = this.entryCount;
        int high = count - 1;
        int low = 0;
        // Checking the last entry first makes keys larger than every array key cost one
        // comparison: with keys 10, 20, 30 a search for 40 returns -4.
        if (high >= 0) {
            int cmp = key.compareTo(((MapEntry) this.entryArray[high]).key());
            if (cmp > 0) {
                count++;
                return -count;
            }
            if (cmp == 0) {
                return high;
            }
        }
        // Standard binary search over the first entryCount slots: for keys 10, 20, 30 a search for
        // 25 ends with low = 2 and returns -3.
        while (low <= high) {
            int mid = (low + high) / 2;
            int cmp = key.compareTo(((MapEntry) this.entryArray[mid]).key());
            if (cmp < 0) {
                high = mid - 1;
                continue;
            }
            if (cmp <= 0) {
                return mid;
            }
            low = mid + 1;
        }
        low++;
        return -low;
    }

    public final Object removeArrayEntry(int index) {
        checkMutable();
        Object oldValue = ((MapEntry) this.entryArray[index]).getValue();
        Object[] entries = this.entryArray;
        // Closes the gap by moving the later entries down one slot.
        System.arraycopy(entries, index + 1, entries, index, this.entryCount - index - 1);
        this.entryCount--;
        // Pulls the smallest overflow entry into the freed last slot, which keeps it above all
        // remaining array keys.
        if (!this.overflowEntries.isEmpty()) {
            Iterator it = ensureOverflowMap().entrySet().iterator();
            Map.Entry entry = (Map.Entry) it.next();
            this.entryArray[this.entryCount] = new MapEntry(this, (Comparable) entry.getKey(), entry.getValue());
            this.entryCount++;
            it.remove();
        }
        return oldValue;
    }

    public final SortedMap ensureOverflowMap() {
        checkMutable();
        // Only the shared empty placeholder is replaced; an existing TreeMap, even an empty one,
        // is kept.
        if (this.overflowEntries.isEmpty() && !(this.overflowEntries instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflowEntries = treeMap;
            this.overflowEntriesDescending = treeMap.descendingMap();
        }
        return (SortedMap) this.overflowEntries;
    }

    public final void checkMutable() {
        if (!this.immutable) {
            return;
        }
        MapErrors.throwUnsupported();
    }

    @Override
    public final Object put(Object key, Object value) {
        return putEntry((Comparable) key, value);
    }

    @Override
    public final Object remove(final Object obj) {
        checkMutable();
        final Comparable comparable = (Comparable) obj;
        final int index = this.binarySearch(comparable);
        if (index >= 0) {
            return this.removeArrayEntry(index);
        }
        if (this.overflowEntries.isEmpty()) {
            return null;
        }
        // Keys not in the array are removed from the overflow, and the array is not refilled
        // because it is only touched when it held the key.
        return this.overflowEntries.remove(comparable);
    }

    @Override
    public final int size() {
        // Counts both storage areas.
        return this.entryCount + this.overflowEntries.size();
    }
}
