/*
 * Appends value and then suffix to a StringBuilder whose initial capacity is capacity, not
 * content, and throws the result as an IllegalStateException; (16, "size=", 3) throws "size=3".
 */
package unnamed;

public final class StateErrors {
    public static void throwIllegalState(int capacity, Object value, int suffix) {
        String message = new StringBuilder(capacity)
                .append(value)
                .append(suffix)
                .toString();
        throw new IllegalStateException(message);
    }
}
