/*
 * Static shortcuts that fetch PreferenceStore.getInstance(context) on every call and read its
 * string or its enabled flag.
 */
package unnamed;

import android.content.Context;

public abstract class PrefsHelper {

    public static String getPreferenceString(Context context) {
        return PreferenceStore.getInstance(context).getString();
    }

    public static boolean isPreferenceEnabled(Context context) {
        return PreferenceStore.getInstance(context).isEnabled();
    }
}
