/*
 * Key-value entry belonging to a SmallSortedMap and ordered by its key. Equality and hashing
 * follow the Map.Entry contract: two entries match when both key and value match, and the hash
 * XORs the key and value hashes, with null counted as 0. Only setValue consults the owner, before
 * it replaces the value.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class MapEntry implements Map.Entry, Comparable {
    public final Comparable key;
    public Object value;
    public final SmallSortedMap owner;

    public MapEntry(SmallSortedMap smallSortedMap, Comparable k, Object v) {
        Objects.requireNonNull(smallSortedMap);
        this.owner = smallSortedMap;
        this.key = k;
        this.value = v;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null object.
     */
    public static final boolean objectsEqual(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        } else {
            return obj.equals(obj2);
        }
    }

    public final Comparable getComparableKey() {
        return this.key;
    }

    @Override
    public final int compareTo(Object obj) {
        // Both keys are cast, so comparing with a non-MapEntry throws ClassCastException, and a
        // null key on this side throws NullPointerException.
        return ((Comparable) getKey()).compareTo(((MapEntry) obj).getKey());
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;
        // Only key and value are compared, so this entry can equal an entry from any other Map
        // with the same pair.
        if (objectsEqual(this.key, entry.getKey()) && objectsEqual(this.value, entry.getValue())) {
            return true;
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        int i;
        Comparable k = this.key;
        int i2 = 0;
        if (k == null) {
            i = 0;
        } else {
            i = k.hashCode();
        }
        Object v = this.value;
        if (v != null) {
            i2 = v.hashCode();
        }
        // Example: a key with hash 5 and a null value give 5 ^ 0 = 5.
        return i ^ i2;
    }

    @Override
    public final Object setValue(Object v) {
        // The owner check runs before the write, so the value changes only after the check returns
        // normally.
        SmallSortedMap.checkMutableOf(this.owner);
        Object v2 = this.value;
        this.value = v;
        return v2;
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.key);
        String valueOf2 = String.valueOf(this.value);
        // The capacity is the key text plus 1 for "=" plus the value text, so "a" and "1" give 3
        // for "a=1".
        StringBuilder stringBuilder = new StringBuilder((valueOf.length() + 1) + valueOf2.length());
        stringBuilder.append(valueOf);
        stringBuilder.append("=");
        stringBuilder.append(valueOf2);
        return stringBuilder.toString();
    }
}
