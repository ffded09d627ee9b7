/*
 * Writes an error-level Android log entry with the given tag and message, only while
 * DebugFlags.enabled is set.
 */
package unnamed;

import android.util.Log;

public abstract class DebugLog {
    public static void logError(String str, String str2) {
        if (DebugFlags.enabled) {
            StringBuilder sb = new StringBuilder();
            // Appending through a StringBuilder turns a null message into the text null.
            sb.append(str2);
            Log.e(str, sb.toString());
        }
    }
}
