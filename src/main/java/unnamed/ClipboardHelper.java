/*
 * Reads the current clipboard contents as text through the system ClipboardManager.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardHelper {

    /**
     * The first item of the primary clip as text, or null when the clipboard is empty.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns non-text items, such as a URI or an intent, into text, so the
        // result is not limited to plain-text clips; only the first item is read, e.g. a clip of
        // three items yields the first one's text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
