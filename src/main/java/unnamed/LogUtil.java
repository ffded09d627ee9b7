/*
 * Writes warning messages to the Android log under the tag "LogUtil".
 */
package unnamed;

import android.util.Log;

public abstract class LogUtil {

    public static void warn(String msg) {
        Log.w("LogUtil", msg);
    }
}
