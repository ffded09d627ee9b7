/*
 * Static string helpers: null-tolerant checks, fixed-locale formatting, date formatting, UTF-8
 * byte conversion and URL encoding. The varargs checks stop at the first match. With no arguments,
 * the "any" checks return false and the "all" checks return true.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Static string checks, formatting and conversions.
 */
public abstract class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True when every value is non-empty.
     */
    public static boolean isNotEmpty(String... values) {
        // isNotEmpty("a", "") is false, and isNotEmpty() with no values is true.
        return allNotEmpty(values);
    }

    public static boolean isBlank(String s) {
        // trim drops characters up to U+0020, so a space and a tab count as blank but a
        // non-breaking space does not.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean hasText(String s) {
        return isNotBlank(s);
    }

    public static boolean hasAllText(String... values) {
        for (String value : values) {
            if (isBlank(value)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasEmpty(String... values) {
        return isAnyEmpty(values);
    }

    public static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            if (isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyBlank(String... values) {
        for (String value : values) {
            if (isBlank(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean allNotEmpty(String... values) {
        return !isAnyEmpty(values);
    }

    public static boolean isAllNotEmpty(String... values) {
        return allNotEmpty(values);
    }

    public static boolean k(String s) {
        return isEmpty(s);
    }

    /**
     * Formats with the English locale, so numbers in commands always use a dot.
     */
    public static String format(String format, Object... args) {
        // format("%.1f", 1.5) gives "1.5" even where the default locale would write "1,5".
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat is made on each call because instances are not safe to share
        // across threads. Month and day names follow the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String join(Collection<String> values, String separator) {
        // String.join writes a null element as "null".
        return String.join(separator, values);
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * URL-encodes s as UTF-8 (for query values).
     */
    public static String encode(String s) {
        try {
            // URLEncoder turns spaces into plus signs, so "a b&c" becomes "a+b%26c". UTF-8 is
            // always supported, so the catch branch does not run in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String decode(String s, String charset) {
        try {
            // A plus sign decodes to a space. An unknown charset name returns s unchanged, while a
            // malformed % sequence throws IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
