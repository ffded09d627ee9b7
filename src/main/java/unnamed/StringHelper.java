/*
 * Forwards to StringUtils: isEmpty is true for null or an empty string, and format uses the
 * English locale.
 */
package unnamed;

public abstract class StringHelper {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static String format(String format, Object... args) {
        return StringUtils.format(format, args);
    }
}
