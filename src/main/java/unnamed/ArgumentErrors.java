/*
 * Always throws IllegalArgumentException whose message joins the three arguments with no
 * separators.
 */
package unnamed;

public final class ArgumentErrors {
    public static void throwFormatError(String originalDate, float elevation, Object format) {
        throw new IllegalArgumentException(new StringBuilder(originalDate).append(elevation).append(format).toString());
    }
}
