/*
 * Decodes backslash-u escapes with four hex digits into characters, and leaves an escape as
 * written when an extra backslash escapes it.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UnicodeUnescaper {
    public static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u[0-9a-fA-F]{4}");

    public static String unescape(String str) {
        if (!TextUtils.isEmpty(str)) {
            Matcher m = UNICODE_ESCAPE_PATTERN.matcher(str);
            // Created on the first match; if it is still null at the end, the input reference
            // itself is returned.
            StringBuilder sb = null;
            int end = 0;
            while (m.find()) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                int start = m.start();
                // An odd run of backslashes means the escape itself is not escaped.
                int backSlashCount = 0;
                // Counting starts at the escape's own backslash. One backslash before u0041 counts
                // 1 and becomes A, while two count 2 and stay as written.
                int index = start;
                while (index >= 0 && str.charAt(index) == '\\') {
                    backSlashCount++;
                    index--;
                }
                if (backSlashCount % 2 != 0) {
                    int codePoint = Integer.parseInt(m.group().substring(2), 16);
                    sb.append(str, end, m.start());
                    // A decoded backslash is written as two backslashes instead of one.
                    if (codePoint == '\\') {
                        sb.append("\\\\");
                    } else {
                        sb.append(Character.toChars(codePoint));
                    }
                    // end moves only past replaced escapes, so skipped escapes are copied along
                    // with the surrounding text.
                    end = m.end();
                }
            }
            if (sb != null) {
                // Copies the text after the last replacement. When matches existed but none were
                // replaced, this copies the whole input.
                if (end < m.regionEnd()) {
                    sb.append(str, end, m.regionEnd());
                }
                return sb.toString();
            }
        }
        return str;
    }
}
