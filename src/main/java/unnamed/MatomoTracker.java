/*
 * Sends analytics hits as HTTP POSTs of Matomo-style tracking parameters. initFromConfig reads the
 * site id and channel, loads or creates a persistent device id and gathers the user agent,
 * version, language and screen size into shared fields. init then records a launch page view,
 * installs a crash handler and uploads the crash saved by the previous run. Activity starts,
 * custom events and errors each build a parameter map that sendTrackingRequest completes with the
 * shared fields and posts. initFromConfig must run before init, because init returns early when
 * appId or channel is empty and both start null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MatomoTracker implements AnalyticsPlugin
{
    /**
     * Filled by initFromConfig; until then these are null, and sendTrackingRequest omits each
     * optional one that is empty.
     */
    public String appId = null;
    public String channel = null;
    public String deviceId = null;
    public String userAgent = null;
    public String appVersion = null;
    public String language = null;
    public String screenResolution = null;

    /**
     * Shared by all instances; used for new device ids and for the per-request rand parameter.
     */
    public final static Random random = new Random();
    public static Logger logger = Logger.forClass(MatomoTracker.class);

    public static Logger getLogger()
    {
        return logger;
    }

    public MatomoTracker()
    {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity)
    {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity)
    {
        // Page views are dropped until the AnalyticsManager reports it is initialized.
        if (!AnalyticsManager.getInstance().isInitialized()) return;

        // 记录页面事件

        String actionName = activity.getClass().getSimpleName();
        String url = activity.getClass().getName();
        trackPageView(activity, actionName, url);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity)
    {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity)
    {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity)
    {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity)
    {

    }

    @Override
    public void reportError(@NonNull Context context, @NonNull String name, @NonNull Throwable throwable)
    {
        // 记录错误事件

        String errMsg = AnalyticsManager.stackTraceString(throwable);
        // A Throwable whose stack trace string is empty is not reported.
        if (StringUtils.isNotEmpty(errMsg)) {
            reportError(context, name, errMsg);
        }
    }

    @Override
    public void reportError(@NonNull Context context, @NonNull String name, @NonNull String errMsg)
    {
        // 记录错误事件

        reportError(context, name, errMsg, true);
    }

    /**
     * Passing true makes trackError prepend the app name, API level, language and device id line
     * to the message; the three-argument overload always passes true.
     */
    public void reportError(@NonNull Context context, @NonNull String name, @NonNull String errMsg, boolean unCheckException)
    {
        // 记录错误事件

        trackError(context, name, errMsg, unCheckException, null);
    }

    @Override
    public void trackEvent(@NonNull Context context, @NonNull String eventName)
    {

        trackEvent(context, eventName, new HashMap<>());
    }

    public void trackEvent(@NonNull Context context, @NonNull String eventName, @NonNull Map<String, String> keyValues)
    {
        if (!AnalyticsManager.getInstance().isInitialized()) return;

        // Goes through trackSimpleEvent, so the hit carries category custom_events, action Clicked
        // and value 1.
        trackSimpleEvent(context, eventName);
    }

    @Override
    public void trackError(@NonNull Context context, @Nullable String errName, @Nullable String errMsg, boolean unCheckException, @Nullable AdCallback callback)
    {
        // Errors are sent only in debug mode; otherwise nothing is posted and the callback is
        // never called.
        if (!AnalyticsManager.getInstance().isDebugMode()) return;

        if (StringUtils.isEmpty(errMsg)) return;
        // With no name, one is built from the version: appVersion 2.3 gives v2.3_error, and before
        // initFromConfig the result is vnull_error.
        if (StringUtils.isEmpty(errName)) errName = "v" + appVersion + "_error";

        Map<String, String> parameters = new HashMap<>();
        String errMsg2 = errMsg;
        // The device line is always sent in c_t; with unCheckException it is also placed before
        // the message in c_p, separated by CRLF.
        if (unCheckException) {
            errMsg2 = DeviceUtils.getAppName(context) + "/api level " + Build.VERSION.SDK_INT + "/" + language + "/" + deviceId + "\r\n" + errMsg;
        }
        parameters.put("c_n", errName);
        parameters.put("c_p", errMsg2);
        parameters.put("c_t", DeviceUtils.getAppName(context) + "/api level " + Build.VERSION.SDK_INT + "/" + language + "/" + deviceId);
        // The lambda passes the result on only when a callback was given, so callback may be null.
        sendTrackingRequest(context, parameters, (success, message) -> {
            if (callback != null) callback.onResult(success, message);
        });
    }

    @Override
    public void init(@NonNull Context context)
    {
        // Needs both values from initFromConfig; if either is empty, no launch view, crash handler
        // or upload of the saved crash happens.
        if (StringUtils.isAnyEmpty(appId, channel)) return;

        String actionName = "-" + context.getString(AppStrings.appName);
        String url = "Launch";

        // 记录进入应用事件
        trackPageView(context, actionName, url);

        // The previous handler is captured before the replacement and runs after the crash info
        // is saved, since the platform's handler ends the process. Its exceptions are caught.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The crash is stored as JSON with name and errMsg under PLG_LAST_JAVA_CRASH_INFO, the
        // same key the block below reads on the next start.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // 保存程序崩溃信息
            String errName = "java_crash_v" + DeviceUtils.getAppVersion(context);
            String errContent = AnalyticsManager.stackTraceString(e);
            JSONObject obj = new JSONObject();
            obj.put("name", errName);
            obj.put("errMsg", errContent);
            PreferenceStore.getInstance(BaseApplication.getInstance()).put("PLG_LAST_JAVA_CRASH_INFO", obj.toJSONString(), false);
            DeviceUtils.markCrashReported(BaseApplication.getInstance());

            if (defaultHandler != null) {
                try {
                    defaultHandler.uncaughtException(t, e);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });

        // 上传上次的错误信息
        String strObj = PreferenceStore.getInstance(BaseApplication.getInstance()).getString("PLG_LAST_JAVA_CRASH_INFO", null);
        // The entry is cleared before parsing, so a stored value that fails to parse is dropped
        // rather than retried on every launch.
        if (StringUtils.isNotEmpty(strObj)) {
            // 清除已保存的错误信息
            PreferenceStore.getInstance(BaseApplication.getInstance()).put("PLG_LAST_JAVA_CRASH_INFO", null, false);
            PreferenceStore.getInstance(BaseApplication.getInstance()).putBoolean("PLG_LAST_JAVA_CRASH_INFO", false);
            try {
                JSONObject obj = JSON.parseObject(strObj);
                String name = obj.getString("name");
                String errMsg = obj.getString("errMsg");

                Log.e("apptracker", " ==================== report last java error  ====================");
                Log.e("apptracker", name);
                Log.e("apptracker", errMsg);

                // Sent through AnalyticsManager with a no-op callback; a parse or send exception
                // is caught and printed so init still completes.
                AnalyticsManager.getInstance().logEventDetailed(BaseApplication.getInstance(), name, errMsg, false, (success, message) -> {
                    // do nothing
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initFromConfig(@NonNull Context context, @NonNull JSONObject config)
    {
        // A missing key yields null here, which later makes init return early.
        appId = config.getString("matomo_app_id");
        channel = config.getString("channel");

        // The device id is loaded or created before the appId check, so it exists and persists
        // even when tracking stays off.
        deviceId = PreferenceStore.getInstance(context).getString("PLG_STATISCS_MATOMO_DEVICE_ID", null);
        if (StringUtils.isEmpty(deviceId)) {
            // A new id comes from an IdSeed built from two random values in 0 to 30, written as a
            // long into 8 big-endian bytes and encoded to a string.
            deviceId = ByteStringEncoder.encode(ByteBuffer.allocate(8).putLong(new IdSeed(random.nextInt(31), random.nextInt(31)).toLong()).array());
            PreferenceStore.getInstance(context).putString("PLG_STATISCS_MATOMO_DEVICE_ID", deviceId);
        }

        if (StringUtils.isEmpty(appId)) {
            return;
        }

        if (StringUtils.isEmpty(channel)) channel = "unkown";

        // An exception here stops the remaining assignments, leaving those fields null so
        // sendTrackingRequest omits them.
        try {
            userAgent = StringUtils.format("Mozilla/5.0 (Linux; Android %s; %s) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36", Build.VERSION.RELEASE, DeviceUtils.getAppName(context));
            appVersion = DeviceUtils.getAppVersion(context);
            language = DeviceUtils.getLanguage(context);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // A display of 1080 by 2400 pixels gives 1080x2400.
            screenResolution = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void trackPageView(@NonNull Context context, @Nullable String actionName, @Nullable String url)
    {
        Map<String, String> parameters = new HashMap<>();
        if (StringUtils.isNotEmpty(actionName)) {
            parameters.put("action_name", actionName);
        }
        if (StringUtils.isNotEmpty(url)) {
            // The scheme check ignores case and surrounding spaces, but the untrimmed URL is what
            // gets prefixed and sent.
            if (!url.trim().toLowerCase().startsWith("http://") && !url.trim().toLowerCase().startsWith("https://")) {
                url = "https://" + url;
            }
            parameters.put("url", url);
        }

        sendTrackingRequest(context, parameters, null);
    }

    /**
     * 跟踪自定义事件
     */
    public final void trackSimpleEvent(@NonNull Context context, @Nullable String eventName)
    {
        trackCustomEvent(context, eventName, "1", null, null);
    }

    public final void trackCustomEvent(@NonNull Context context, @Nullable String eventName, @Nullable String eventValue, @Nullable String eventCategory, @Nullable String eventAction)
    {
        Map<String, String> parameters = new HashMap<>();

        // Only an Activity context supplies its title as action_name.
        if (context instanceof Activity) {
            parameters.put("action_name", "" + ((Activity) context).getTitle());
        }
        // Null or empty category, action and value get defaults so all four event fields are
        // present; eventName is put as given, even if null.
        if (!StringUtils.isNotEmpty(eventCategory)) {
            eventCategory = "custom_events";
        }
        if (!StringUtils.isNotEmpty(eventAction)) {
            eventAction = "Clicked";
        }
        if (!StringUtils.isNotEmpty(eventValue)) {
            eventValue = "1";
        }

        parameters.put("e_c", eventCategory);
        parameters.put("e_a", eventAction);
        parameters.put("e_n", eventName);
        parameters.put("e_v", eventValue);

        sendTrackingRequest(context, parameters,null);
    }

    /**
     * 发送跟踪请求
     */
    public final void sendTrackingRequest(@NonNull Context context, @NonNull Map<String, String> parameters, @Nullable AdCallback callback)
    {
        try {

            // Any exception from the account lookup, the map or the post is caught and printed, so
            // callers never see it and the callback is not called.
            Long userId = AccountManager.getInstance().getAccountId(context);

            // These entries replace any the caller put under the same keys.
            parameters.put("idsite", appId);
            parameters.put("rec", "1");

            if (StringUtils.isNotEmpty(deviceId)) {
                parameters.put("cid", deviceId);
            }
            // Only a positive account id is sent as uid.
            if (userId != null && userId > 0) {
                parameters.put("uid", userId.toString());
            }
            if (StringUtils.isNotEmpty(channel)) {
                parameters.put("urlref", "https://" + channel);
            }

            if (StringUtils.isNotEmpty(language)) {
                parameters.put("lang", language);
            }
            if (StringUtils.isNotEmpty(userAgent)) {
                parameters.put("ua", userAgent);
            }
            if (StringUtils.isNotEmpty(appVersion)) {
                parameters.put("dimension1", appVersion);
            }
            if (StringUtils.isNotEmpty(screenResolution)) {
                parameters.put("res", screenResolution);
            }
            // A fresh value from 0 to 9999 on every request.
            parameters.put("rand", "" + random.nextInt(10000));

            parameters.put("apiv", "1");

            String url = "https://statistic.tracker.example/matomo.php";

            // Only a success flag reaches the callback; the status, body and message are not
            // passed on.
            HttpClient.post(url, parameters, new HttpCallback<String>() {
                @Override
                public void onSuccess(String body)
                {
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                }

                @Override
                public void onFailure(int status, String message, String body)
                {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
