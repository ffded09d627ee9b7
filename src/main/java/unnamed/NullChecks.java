/*
 * Always throws a NullPointerException whose message joins the text and both objects in that
 * order.
 */
package unnamed;

public final class NullChecks {
    
    public static void throwNullPointer(String message, Object first, Object second) {
        throw new NullPointerException(new StringBuilder(message).append(first).append(second).toString());
    }
}
