/*
 * Decodes Base64 text with Android's decoder; bad input throws IllegalArgumentException.
 */
package unnamed;

import android.util.Base64;

public abstract class Base64Helper {

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
