/*
 * Fans app lifecycle, event and error notifications out to a list of analytics plugins held by a
 * lazily created shared instance. initFromConfig rebuilds that list from a JSON config, creating a
 * plugin through createPlugin for each recognised key that is present and handing it the whole
 * config through j. initPlugins then calls init on each entry and sets initialized. The activity
 * callbacks, the logEvent variants and the error reporting all loop over the same list in
 * insertion order. No loop catches exceptions, so a plugin that throws stops the remaining plugins
 * from being notified.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.ntcrash.NativeCrashCatcher;
import com.garrolix.libs.android.plugins.statistics.UmengStatiscs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsManager {
    public static Logger2 logger = Logger2.d(AnalyticsManager.class);

    public static AnalyticsManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, unless the
     * public instance field is reassigned.
     */
    public static AnalyticsManager getInstance(){
        if(instance == null){
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Id 1 and id 3 each construct a new plugin. Any other id returns null, and so does any
     * Throwable thrown during construction after it is printed, so callers must null-check the
     * result.
     */
    public static AnalyticsPlugin createPlugin(int i) {
        try {
            if (i == 1) {
                return new UmengStatiscs();
            } else if (i == 3) {
                return new MatomoTracker();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints the full stack trace, including causes, into an in-memory buffer and returns it as
     * text, or null for a null throwable. The text is taken from the buffer before the writer is
     * passed to IoUtils.a.
     */
    public static String stackTraceString(Throwable th) {
        if (th == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        String stringBuffer = stringWriter.getBuffer().toString();
        IoUtils.a(printWriter);
        return stringBuffer;
    }

    public boolean initialized = false;
    /**
     * Raw list. Every loop casts each entry to AnalyticsPlugin, so any other object placed here
     * causes a ClassCastException at the next notification.
     */
    public List plugins = new ArrayList();
    public boolean debugMode = false;

    /**
     * Joins the StringResources.a string, the DeviceUtils.i value and the channel id with
     * underscores, and appends the title when the context is an Activity. For example, "app",
     * "dev1" and "ch" give "app_dev1_ch", or "app_dev1_ch_Home" for an Activity titled "Home".
     * logEvent and reportException use the result as their tag.
     */
    public final String buildSessionName(Context context){
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(StringResources.a));
        sb.append("_");
        sb.append(DeviceUtils.i(context));
        sb.append("_");
        sb.append(BaseApplication.getInstance().getChannelId());
        if(context instanceof Activity){
            sb.append("_");
            sb.append(((Activity)context).getTitle());
        }
        return sb.toString();
    }

    /**
     * Returns false, leaving the flag unchanged, only when the list is null. An empty list still
     * sets initialized and returns true.
     */
    public boolean initPlugins(Context context) {
        if(plugins == null){
            return false;
        }

        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.init(context);
        }

        initialized = true;
        return true;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Forwards the context and string to each plugin's i, in list order.
     */
    public void notifyAppStart(Context context, String paramString) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.i(context, paramString);
        }
    }

    public void onActivityCreated(Activity paramactivity) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.a(paramactivity);
        }
    }

    public void onActivityDestroyed(Activity paramactivity) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.c(paramactivity);
        }
    }

    public void onActivityPaused(Activity paramactivity) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.f(paramactivity);
        }
    }

    /**
     * Plugins are notified first; only after all of them return is the activity's simple class
     * name recorded through NativeCrashCatcher.setLastActivityName.
     */
    public void onActivityResumed(Activity paramactivity) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.g(paramactivity);
        }

        NativeCrashCatcher.setLastActivityName(paramactivity.getClass().getSimpleName());
    }

    public void onActivityStarted(Activity paramactivity) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.d(paramactivity);
        }
    }

    public void onActivityStopped(Activity paramactivity) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.e(paramactivity);
        }
    }

    /**
     * Clearing first keeps repeated calls from piling up duplicate plugins. The fixed call order
     * (matomo_app_id, then umeng_appkey, then baidutj_appkey) becomes the order of every later
     * fan-out. This method always returns true and neither calls init nor touches initialized;
     * that is left to initPlugins.
     */
    public boolean initFromConfig(Context context, JSONObject cfg) {
        this.plugins.clear();
        initMatomo(context, cfg);
        initUmeng(context, cfg);
        initBaiduTj(context, cfg);
        return true;
    }

    public final void initBaiduTj(Context context, JSONObject cfg){
        String appKey = cfg.getString("baidutj_appkey");
        String channel = cfg.getString("baidutj_channel");
        Map map = new HashMap();
        // Besides the StringUtils.k check, an app key spelled "null" in any case, such as "NULL",
        // is rejected here.
        if(!StringUtils.k(appKey) && !"null".equalsIgnoreCase(appKey)){
            AnalyticsPlugin plugin = createPlugin(2);
            if(plugin != null) {
                map.put("appkey", appKey);
                map.put("channel", channel);
                plugin.j(context, cfg);
                this.plugins.add(plugin);
            }
        }
    }

    public final void initMatomo(Context context, JSONObject cfg) {
        String appId = cfg.getString("matomo_app_id");
        Map map = new HashMap();
        // Only the StringUtils.k check applies here, so unlike the baidutj key, a literal "null"
        // string is not filtered out.
        if(!StringUtils.k(appId)) {
            AnalyticsPlugin plugin = createPlugin(3);
            if(plugin != null) {
                plugin.j(context, cfg);
                this.plugins.add(plugin);
            }
        }
    }

    public final void initUmeng(Context context, JSONObject cfg) {
        String appKey = cfg.getString("umeng_appkey");
        Map map = new HashMap();
        if(!StringUtils.k(appKey)) {
            AnalyticsPlugin plugin = createPlugin(1);
            if(plugin != null) {
                plugin.j(context, cfg);
                this.plugins.add(plugin);
            }
        }
    }

    public void logEvent(Context context, String s){
        logEventWithTag(context, buildSessionName(context), s);
    }

    public void logEventWithTag(Context context, String title, String event){
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.h(context, title, event);
        }
    }

    /**
     * The same flag and callback object are passed unchanged to every plugin's k, so with several
     * plugins the callback may be invoked by each of them.
     */
    public void logEventDetailed(Context context, String title, String result, boolean z, AdCallback callback){
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.k(context, title, result, z, callback);
        }
    }

    public void reportError(Context context, String title, Throwable throwable) {
        for(Object p_b: plugins){
            AnalyticsPlugin plugin = (AnalyticsPlugin)p_b;
            plugin.b(context, title, throwable);
        }
    }

    /**
     * Uses buildSessionName as the title, the same tag that logEvent uses.
     */
    public void reportException(Context context, Throwable t) {
        this.reportError(context, this.buildSessionName(context), t);
    }

    public void setDebugMode(boolean paramBoolean) {
        this.debugMode = paramBoolean;
    }

    public void setInitialized(boolean paramBoolean) {
        this.initialized = paramBoolean;
    }

    public void initCrashHandlers() {
        // Installs a NativeCrashHandler for the three listed signal numbers, bound to the
        // application instance.
        NativeCrashCatcher.catchSignals(BaseApplication.getInstance(), new int[] {3, 6, 11}, new NativeCrashHandler(BaseApplication.getInstance()));
        JSONObject cfg = BaseApplication.getInstance().getExtra();
        // fastjson's getBooleanValue reads a missing key as false, so the ANR detector starts only
        // when anr_detector_enable is explicitly true.
        if (cfg.getBooleanValue("anr_detector_enable"))
            AnrDetector.e();
    }
}
