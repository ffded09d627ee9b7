/*
 * Records a key with two clashing values and builds, without throwing, the
 * IllegalArgumentException that describes them.
 */
package unnamed;

public final class DuplicateKeyEntry {

    public final Object key;
    public final Object value1;
    public final Object value2;

    public DuplicateKeyEntry(Object key, Object value1, Object value2) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
    }

    /**
     * Key "a" with values 1 and 2 gives "Multiple entries with same key: a=1 and a=2"; the caller
     * decides whether to throw it.
     */
    public final IllegalArgumentException duplicateKeyException() {
        Object arg2 = this.value2;
        Object arg1 = this.value1;
        Object arg0 = this.key;
        return new IllegalArgumentException("Multiple entries with same key: " + arg0 + "=" + arg1 + " and " + arg0 + "=" + arg2);
    }
}
