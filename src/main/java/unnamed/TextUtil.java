/*
 * True only for non-null strings of length at least one; whitespace-only strings count as not
 * empty.
 */
package unnamed;

public final class TextUtil {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
