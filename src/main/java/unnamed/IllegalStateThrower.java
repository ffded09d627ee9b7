/*
 * Always throws an IllegalStateException whose message is str formatted with args.
 */
package unnamed;

public final class IllegalStateThrower {
    public static void throwFormatted(String str, Object[] args) {
        throw new IllegalStateException(String.format(str, args));
    }
}
