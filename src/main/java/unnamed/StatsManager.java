/*
 * A lazily created singleton. init stores the application context and the config, and register
 * logs the simple class name of each screen. register does nothing until init has been given a
 * non-null config.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

/**
 * Screen statistics: set up from the app config, then told about each created screen. Nothing
 * is sent anywhere; each screen is logged.
 */
public class StatsManager {
    public static StatsManager instance = null;

    public Context context = null;
    public JSONObject config = null;

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public void init(Context context, JSONObject config) {
        // Keeping the application context means the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void register(Activity activity) {
        if (config != null) {
            Log.d("StatsManager", "screen " + activity.getClass().getSimpleName());
        }
    }
}
