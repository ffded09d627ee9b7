/*
 * Writes text to the system clipboard, replacing whatever clip was there before.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label gives an unlabeled plain-text clip.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void copy(Context context, Object value) {
        // String.valueOf turns null into the text "null", so copy(context, null) puts those four
        // letters on the clipboard.
        copyText(context, String.valueOf(value));
    }
}
