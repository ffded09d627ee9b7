/*
 * Static string helpers for emptiness checks, runs of line-control whitespace and hashing.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * String helpers; {@link #javaHashCode} mimics {@link String#hashCode}.
 */
public abstract class StringUtils2 {


    /**
     * Matches runs of tab, CR or LF, but not spaces.
     */
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("([\t\r\n])+");

    public static boolean isEmpty(String result) {
        return result == null || result.length() <= 0;
    }


    public static int javaHashCode(String result) {
        int h = 0;
        if (result.length() > 0) {
            for (char c : result.toCharArray()) {
                // int overflow wraps, e.g. "ab" gives 97 * 31 + 98 = 3105; a null argument throws
                // NullPointerException at result.length().
                h = h * 31 + c;
            }
        }
        return h;
    }
}
