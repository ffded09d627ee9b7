/*
 * Reads and writes the app's preference file through one shared instance obtained from getInstance
 * or of; that file is the one PrefsUtil opens. Two-argument writes always use apply. Writes with a
 * sync flag go through save, which picks commit or apply. put with an Object value chooses the
 * typed setter by the value's class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton wrapper over the app's default SharedPreferences. In the three-argument writes the
 * last flag asks for a synchronous commit instead of an asynchronous apply.
 */
public class PreferenceStore {
    public static PreferenceStore instance = null;

    public final Context context;
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        // Opened in private mode under the package name plus "_preferences"; for package a.b this
        // is a.b_preferences.
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application object (a new one when the process starts a new application,
     * as a test run does).
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        // Comparing against the application context lets calls from different activities share one
        // instance instead of each making its own.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PreferenceStore(app);
        }
        return instance;
    }

    public static PreferenceStore of(Context context) {
        return getInstance(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        // The two-argument form always takes the asynchronous apply path.
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean sync) {
        save(prefs.edit().putString(key, value), sync);
    }

    public void setString(String key, String value, boolean sync) {
        putString(key, value, sync);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putValue(String key, boolean value, boolean sync) {
        save(prefs.edit().putBoolean(key, value), sync);
    }

    /**
     * Stores a String, Boolean, Integer or Long by its type; null removes the key.
     */
    public void put(String key, Object value, boolean sync) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value takes the remove path, so put(key, null, sync) deletes the key instead of
        // storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text; a Float 1.5f, for example, comes back
            // only through getString, as "1.5".
            editor.putString(key, value.toString());
        }
        // Every branch fills the same editor, so the value is written once, by commit or by apply.
        save(editor, sync);
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean sync) {
        save(prefs.edit().remove(key), sync);
    }

    /**
     * commit writes to disk on the calling thread, and its boolean result is dropped here. apply
     * updates memory at once and writes to disk later, so readers in the same process see the
     * value either way.
     */
    public static void save(SharedPreferences.Editor editor, boolean sync) {
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
