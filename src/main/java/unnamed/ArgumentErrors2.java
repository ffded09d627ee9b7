/*
 * Always throws IllegalArgumentException whose message joins value, first and second, e.g. "x", 1,
 * 2 gives "x12".
 */
package unnamed;

public final class ArgumentErrors2 {

    public static void throwIllegalArgument(String value, Object first, Object second) {
        throw new IllegalArgumentException(new StringBuilder(value).append(first).append(second).toString());
    }
}
