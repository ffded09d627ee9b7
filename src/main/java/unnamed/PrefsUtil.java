/*
 * Opens the package-named "_preferences" file in private mode on each call. Android caches
 * SharedPreferences by name within a process, so this sees PreferenceStore's writes. get and
 * getPrefs are plain aliases.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences, the same file PreferenceStore uses.
 */
public abstract class PrefsUtil {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences get(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }
}
