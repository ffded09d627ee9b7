/*
 * Always throws SecurityException carrying the given text; never returns normally.
 */
package unnamed;

public final class SecurityUtils {
    public static void fail(String text) {
        throw new SecurityException(text);
    }
}
