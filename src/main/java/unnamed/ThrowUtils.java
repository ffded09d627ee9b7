/*
 * Always throws, wrapping any Throwable as the cause of a new RuntimeException.
 */
package unnamed;

public final class ThrowUtils {
    public static void rethrow(Throwable error) {
        throw new RuntimeException(error);
    }
}
