/*
 * Contract of a statistics backend: hooks for each activity lifecycle step, event tracking, error
 * reporting, and setup from a JSON config. The single-letter default methods are the entry points
 * callers use, and each forwards its arguments unchanged to one named method, so an implementation
 * overrides only the named ones. init gets just a context, while initFromConfig, reached through
 * j, also receives the parsed config.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * A statistics backend that AnalyticsManager feeds. AnalyticsManager calls the short names
 * a() to k(); each one forwards to the method it stands for.
 */
public interface AnalyticsPlugin {

    void init(Context context);

    void initFromConfig(Context context, JSONObject config);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void trackEvent(Context context, String eventName);

    void reportError(Context context, String name, String errMsg);

    void reportError(Context context, String name, Throwable throwable);

    /**
     * Besides the name and message, it carries a flag for unchecked exceptions and an AdCallback.
     */
    void trackError(Context context, String errName, String errMsg, boolean unCheckException, AdCallback callback);

    default void a(Activity activity) {
        onActivityCreated(activity);
    }

    default void c(Activity activity) {
        onActivityDestroyed(activity);
    }

    default void d(Activity activity) {
        onActivityStarted(activity);
    }

    default void e(Activity activity) {
        onActivityStopped(activity);
    }

    default void f(Activity activity) {
        onActivityPaused(activity);
    }

    default void g(Activity activity) {
        onActivityResumed(activity);
    }

    default void i(Context context, String eventName) {
        trackEvent(context, eventName);
    }

    /**
     * h carries a message string and b a Throwable; each lands in the reportError overload that
     * matches its argument type.
     */
    default void h(Context context, String name, String errMsg) {
        reportError(context, name, errMsg);
    }

    default void b(Context context, String name, Throwable throwable) {
        reportError(context, name, throwable);
    }

    /**
     * k passes all five arguments in the same order, callback included.
     */
    default void k(Context context, String errName, String errMsg, boolean unCheckException, AdCallback callback) {
        trackError(context, errName, errMsg, unCheckException, callback);
    }

    default void j(Context context, JSONObject config) {
        initFromConfig(context, config);
    }
}
