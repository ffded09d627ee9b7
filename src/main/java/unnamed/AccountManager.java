/*
 * Holds process-wide account state: which login plugins exist, feature flags from a server config
 * object, and a repeating ping timer. applyConfig reads the flags and creates plugins through
 * createPlugin. loginWithPlugin then routes each login by numeric id, either to one of those
 * plugins or to the token and anonymous login requests. A successful login or account refresh puts
 * a new AdConfig on the BaseApplication and saves the token (encrypted with a device-id-derived
 * key) and the account id in PreferenceStore; logout and unregister clear the same state. Most
 * server calls build a RequestParams, post JSON to a path under application.getApiUrl() and report
 * through a callback that may be null, and many return early when no AdConfig is set.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;
import com.garrolix.libs.android.plugins.login.FacebookLogin;
import com.garrolix.libs.android.plugins.login.GoogleLogin;
import com.garrolix.libs.android.plugins.login.HuaweiLogin;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class AccountManager {
    public static final Logger log = Logger.getLogger(AccountManager.class);

    /**
     * Shared instance handed out by getInstance. It is public and non-final, so other code can
     * also read or replace it directly.
     */
    public static AccountManager instance = null;
    /**
     * Each plugin field stays null until applyConfig creates that plugin. isPluginEnabled,
     * loginWithPlugin and onActivityResult read null as "this login method is not available".
     */
    public LoginPlugin wxLogin = null;
    public LoginPlugin qqLogin = null;
    public LoginPlugin douyinLogin = null;
    public LoginPlugin huaweiLogin = null;
    public LoginPlugin googleLogin = null;
    public LoginPlugin facebookLogin = null;
    /**
     * Non-null only between startPingTimer and stopPingTimer; startPingTimer cancels the old timer
     * first, so at most one timer from this field runs.
     */
    public Timer pingTimer = null;
    /**
     * These flags start false and applyConfig overwrites them on every call. isPluginEnabled (ids
     * 6 and 9) and canRegister report them.
     */
    public boolean canPwdLogin = false;
    public boolean canEmailRegister = false;
    public boolean canPhoneRegister = false;
    public boolean canAnnmLogin = false;
    /**
     * URL template for showCaptcha, set by applyConfig. It may hold {channelId} and {action}
     * placeholders; when it is null or empty, showCaptcha fails straight away.
     */
    public String captchaBridgeUrl = null;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Counts as logged in only when the application is a BaseApplication, it holds an AdConfig,
     * and that AdConfig reports isValid(); any other case gives false.
     */
    public static boolean isLoggedIn(Application application) {
        if (!(application instanceof BaseApplication)) return false;

        BaseApplication baseApplication = (BaseApplication) application;
        if (baseApplication.getAdConfig() == null) return false;
        AdConfig adConfig = baseApplication.getAdConfig();
        if (adConfig == null) return false;
        return adConfig.isValid();
    }

    /**
     * Maps a login id to a new plugin object: 1, 2, 4, 5, 7 and 10 each have a class, and any
     * other id returns null. Ids 3, 6 and 9 are handled inside loginWithPlugin and never reach
     * here. The catches use Throwable rather than Exception because a class that cannot be loaded
     * fails with an Error (for example NoClassDefFoundError), which an Exception catch would let
     * through.
     */
    public static LoginPlugin createPlugin(int pluginId) {
        // plugin classes may be missing at runtime, in which case no plugin is created
        switch (pluginId) {
            case 1:
                try {
                    return new WechatLogin();
                } catch (Throwable throwable) {

                }
                break;
            case 2:
                try {
                    return new QqLogin();
                } catch (Throwable throwable) {

                }
                break;
            case 4:
                try {
                    return new GoogleLogin();
                } catch (Throwable throwable) {

                }
                break;
            case 5:
                try {
                    return new FacebookLogin();
                } catch (Throwable throwable) {

                }
                break;
            case 7:
                try {
                    return new DouyinLogin();
                } catch (Throwable throwable) {

                }
                break;
            case 10:
                try {
                    return new HuaweiLogin();
                } catch (Throwable throwable) {

                }
                break;
        }

        return null;
    }

    /**
     * Passes the activity result to each plugin that exists, in a fixed order: wx, qq, douyin,
     * huawei, google, facebook. The first plugin that returns true ends the chain, so later
     * plugins never see a result an earlier one claimed. A false return means no plugin claimed it
     * and the caller should handle it.
     */
    public boolean onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (wxLogin != null && wxLogin.onActivityResult(activity, requestCode, resultCode, data)) {
            return true;
        }

        if (qqLogin != null && qqLogin.onActivityResult(activity, requestCode, resultCode, data)) {
            return true;

        }

        if (douyinLogin != null && douyinLogin.onActivityResult(activity, requestCode, resultCode, data)) {
            return true;

        }

        if (huaweiLogin != null && huaweiLogin.onActivityResult(activity, requestCode, resultCode, data)) {
            return true;

        }

        if (googleLogin != null && googleLogin.onActivityResult(activity, requestCode, resultCode, data)) {
            return true;

        }

        if (facebookLogin != null && facebookLogin.onActivityResult(activity, requestCode, resultCode, data)) {
            return true;

        }

        return false;
    }

    /**
     * Needs the wx plugin. Failures go to callback.onFailed(1, code, message), with code 1 when
     * the plugin was never created and code 2 when corpId or corpUrl is empty. Otherwise both
     * values are passed to the plugin under fixed keys in a new map.
     */
    public void openCustomerService(Context context, String corpId, String corpUrl, CustomerServiceCallback callback) {
        if (wxLogin == null) {
            if (callback != null) {
                callback.onFailed(1, 1, "not init");
            }
            return;
        }
        if (StringUtils.hasEmpty(corpId, corpUrl)) {
            if (callback != null) {
                callback.onFailed(1, 2, context.getString(StringRes3.params_invalid));
            }
            return;
        }
        Map<String, String> configs = new HashMap<>();
        configs.put("WXCCCID", corpId);
        configs.put("WXCCCURL", corpUrl);
        wxLogin.openCustomerService(context, configs, callback);
    }

    /**
     * Checks only that the wx plugin exists. appId and appUrl go into the config map as given,
     * together with a fixed type entry, and the plugin reports through the WxOpenCallback.
     */
    public void openWxOfficialAccount(Context context, String appId, String appUrl, WxOpenCallback callback) {
        if (wxLogin == null) {
            if (callback != null) {
                callback.onFailed(1, 1, "not init");
            }
            return;
        }
        Map<String, String> configs = new HashMap<>();
        configs.put("WXOAT01", "WXOATMA04");
        configs.put("WXMAOI02", appId);
        configs.put("WXMAP03", appUrl);
        wxLogin.openWxOfficialAccount(context, configs, callback);
    }

    /**
     * Asks the server for a random id, sending lower as the "decimal" field. Any HTTP response
     * counts as ok=true. If params.isSuccess rejects the body, data is null, so a caller gets
     * (true, null). A transport failure gives (false, errorMsg), so data is a message string
     * rather than an id in that case.
     */
    public void getRandomSfid(BaseApplication application, boolean lower, AdCallback callback) {
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("decimal", lower);

        HttpClient.postJson(application.getApiUrl() + "/api/infra/sfid/random", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String id = null;

                if (params.isSuccess(json)) {
                    id = json.getString("data");
                }

                if (callback != null) {
                    callback.onResult(true, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, errorMsg);
                }
            }
        });
    }

    /**
     * Fails with code 100008 when no AdConfig is held, before any request. Otherwise the third
     * callback argument is the server's "status" field on any response, or the transport errorCode
     * on failure. A DonateResult is built only when params.isSuccess accepts the body.
     */
    public void redeemCode(BaseApplication application, String code, MallOrderCallback callback) {
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) {
            if (callback != null) {
                callback.onResult(false, null, 100008);
            }
            return;
        }

        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("accountId", adConfig.getAccountId());
        json.put("code", code);

        HttpClient.postJson(application.getApiUrl() + "/api/app/account/redeem", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // status is read before the success check so both branches can report it;
                // getIntValue gives 0 when the field is missing.
                int status = json.getIntValue("status");
                if (params.isSuccess(json)) {
                    DonateResult result = new DonateResult(json.getJSONObject("data"));
                    if (callback != null) {
                        callback.onResult(true, result, status);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null, status);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, null, errorCode);
                }
            }
        });
    }

    /**
     * Reloads the account from the server and replaces the cached AdConfig. With no AdConfig it
     * reports (false, null) and sends nothing. deductScore calls this with a null callback, so
     * every callback use is null-checked.
     */
    public void refreshAccountInfo(BaseApplication application, AdCallback<AdConfig> callback) {
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("accountId", adConfig.getAccountId());

        HttpClient.postJson(application.getApiUrl() + "/api/app/account/info", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (params.isSuccess(json)) {
                    // Records that an account session was loaded on this device; this runs before
                    // the AdConfig is rebuilt and only on a successful response.
                    PreferenceStore.getInstance(application).putBoolean("has_annm_login", true);

                    // From here json is the "data" object, not the whole response; the new
                    // AdConfig is built from it alone.
                    json = json.getJSONObject("data");

                    AdConfig adConfig = new AdConfig(json);
                    // Token and account id are saved before setAdConfig, so the stored copies
                    // already match by the time the new config is visible on the application.
                    saveUserToken(application, adConfig.getToken());
                    saveAccountId(application, adConfig.getAccountId());

                    application.setAdConfig(adConfig);

                    // Restarts the 30-second ping cycle. startPingTimer stops any earlier timer
                    // first, so repeated refreshes keep a single timer.
                    startPingTimer(application);

                    if (callback != null) {
                        callback.onResult(true, adConfig);
                    }

                    // The callback has already run at this point, so the push-token sync below
                    // runs after the caller has the new AdConfig, and its result is dropped by the
                    // empty lambda.
                    BaseApplication baseApplication = BaseApplication.getInstance();
                    String pushToken = baseApplication.getTitle();
                    // Syncs only when the application's getTitle() value is non-empty and differs
                    // from the push token in the freshly loaded AdConfig. Example: "abc" against a
                    // stored "xyz" triggers a sync, while "abc" against "abc" does not.
                    if (StringUtils.isNotEmpty(pushToken) && !pushToken.equals(adConfig.getPushToken())) {
                        AccountManager.getInstance().syncPushToken(BaseApplication.getInstance(), pushToken, (ok, data, code) -> {
                        });
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Needs an AdConfig only as a login check (code 100008 otherwise); the body carries the device
     * info, a fixed token type and the given token, and no account id. On success the data
     * argument is Boolean true; on failure the third argument is the server status or the
     * transport errorCode.
     */
    public void syncPushToken(BaseApplication application, String token, MallOrderCallback callback) {
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) {
            if (callback != null) {
                callback.onResult(false, null, 100008);
            }
            return;
        }

        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("pushTokenType", "FCM");
        json.put("deviceToken", token);

        HttpClient.postJson(application.getApiUrl() + "/api/app/account/sync/push/token", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int status = json.getIntValue("status");
                if (params.isSuccess(json)) {
                    if (callback != null) {
                        callback.onResult(true, true, status);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null, status);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, null, errorCode);
                }
            }
        });
    }

    public void savePassword(Context context, String password) {
        // encrypted as the token is, with the last 8 characters of the device id
        String key = DeviceUtils.getDeviceId(context);
        // substring(length - 8) needs a device id of at least 8 characters, otherwise it throws
        // StringIndexOutOfBoundsException.
        key = key.substring(key.length() - 8);
        PreferenceStore.getInstance(context).putString("PLG_CACHE_PASSWORD", ScriptEncoder.encrypt(StringUtils.toBytes(password), key));
    }

    /**
     * Stored as given under its own key; getUsername reads it back with a null default.
     */
    public void saveUsername(Context context, String username) {
        PreferenceStore.getInstance(context).putString("PLG_CACHE_USERNAME", username);
    }

    /**
     * logout and unregister write 0 here, which is also the default getAccountId returns when
     * nothing is stored, so 0 means no account.
     */
    public void saveAccountId(Context context, long accountId) {
        PreferenceStore.getInstance(context).putLong("PLG_CACHE_ACCOUNT_ID", accountId);
    }

    /**
     * A null or empty token removes the key rather than storing an encrypted empty value, so
     * getUserToken returns "" afterwards. logout and unregister rely on this by passing null.
     */
    public void saveUserToken(Context context, String userToken) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        if (StringUtils.hasEmpty(userToken)) {
            preferenceStore.remove("PLG_CACHE_USER_TOKEN");
        } else {
            // the key is the last 8 characters of the device id
            String key = DeviceUtils.getDeviceId(context);
            // Same key derivation as getUserToken and savePassword. If it changed here only,
            // getUserToken could no longer decrypt tokens saved earlier.
            key = key.substring(key.length() - 8);
            userToken = ScriptEncoder.encrypt(StringUtils.toBytes(userToken), key);
            preferenceStore.putString("PLG_CACHE_USER_TOKEN", userToken);
        }
    }

    /**
     * All three arguments must be non-empty or the call fails locally with the params_invalid
     * text. Unlike most calls here, success is decided by status == 0 directly, not by
     * params.isSuccess. On success data is the "send_duration_s" Integer, which is null if the
     * server leaves it out.
     */
    public void sendCaptcha(BaseApplication application, String item, String sendCaptchaType, String captchaData, AdCallback callback) {
        if (StringUtils.hasEmpty(item, sendCaptchaType, captchaData)) {
            if (callback != null) {
                callback.onResult(false, application.getString(StringRes3.params_invalid));
            }
            return;
        }

        String url = application.getApiUrl() + "/api/infra/captcha/send";
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("item", item);
        json.put("sendCaptchaType", sendCaptchaType);
        json.put("captchaData", captchaData);

        HttpClient.postJson(url, params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int status = json.getIntValue("status");

                if (status == 0) {
                    if (callback != null) {
                        callback.onResult(true, json.getInteger("send_duration_s"));
                    }
                } else {
                    // A failure message starts with the generic send_captcha_failed text, and four
                    // known statuses append a reason in parentheses. Example: status 100035 gives
                    // send_captcha_failed + "(" + captcha_reason_100035 + ")". Any other non-zero
                    // status gets the generic text alone.
                    if (callback != null) {
                        String errorMsg = application.getString(StringRes3.send_captcha_failed);
                        if (status == 100034) {
                            errorMsg += "(" + application.getString(StringRes3.captcha_reason_100034) + ")";
                        } else if (status == 100035) {
                            errorMsg += "(" + application.getString(StringRes3.captcha_reason_100035) + ")";
                        } else if (status == 100029) {
                            errorMsg += "(" + application.getString(StringRes3.captcha_reason_100029) + ")";
                        } else if (status == 100027) {
                            errorMsg += "(" + application.getString(StringRes3.captcha_reason_100027) + ")";
                        }
                        callback.onResult(false, errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a sign-in for the current account. Any HTTP response reports the server status as
     * data, with ok true only when params.isSuccess accepts it. A transport failure reports
     * (false, null), and a missing AdConfig reports (false, null) without a request.
     */
    public void signIn(BaseApplication application, AdCallback callback) {
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("accountId", adConfig.getAccountId());

        HttpClient.postJson(application.getApiUrl() + "/api/app/account/signin", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                final int status = json.getIntValue("status");

                if (params.isSuccess(json)) {
                    if (callback != null) {
                        callback.onResult(true, status);
                    }
                } else {
                    if (100004 == status) {
                        if (callback != null) {
                            callback.onResult(false, status);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false, status);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Always cancels the previous timer first, even when it then returns early for a missing
     * AdConfig, so a call while logged out also stops pinging. The first ping runs 30000 ms after
     * scheduling and then every 30000 ms on the Timer's own background thread. ping re-checks the
     * AdConfig on each run.
     */
    public void startPingTimer(BaseApplication application) {
        stopPingTimer();
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) return;
        pingTimer = new Timer();
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ping(application);
            }
        }, 30000, 30000);
    }

    /**
     * Cancelling stops future runs of the task; the field is cleared either way, so calling this
     * with no timer does nothing.
     */
    public void stopPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        pingTimer = null;
    }

    /**
     * Ids 6 and 9 come from server flags, and the other listed ids are true only when their plugin
     * object was created. Any other id gives false, including 3, even though loginWithPlugin
     * accepts 3. Example: with can_wx_login true but an empty weixin_app_id, wxLogin stays null
     * and isPluginEnabled(1) is false.
     */
    public boolean isPluginEnabled(int pluginId) {
        switch (pluginId) {
            case 1:
                return wxLogin != null;
            case 2:
                return qqLogin != null;
            case 4:
                return googleLogin != null;
            case 5:
                return facebookLogin != null;
            case 6:
                return canPwdLogin;
            case 7:
                return douyinLogin != null;
            case 9:
                return canAnnmLogin;
            case 10:
                return huaweiLogin != null;
        }
        return false;
    }

    /**
     * Type 1 reports the email registration flag and type 2 the phone flag; any other type is
     * false.
     */
    public boolean canRegister(int type) {
        switch (type) {
            case 1:
                return canEmailRegister;
            case 2:
                return canPhoneRegister;
        }
        return false;
    }

    /**
     * Counts calls in PLG_TRY_APP_REVIEW_COUNT, starting from a default of 1, and stores count + 1
     * before deciding. A call can prompt only when the value read is a multiple of 8, no
     * "reviewed" flag is set for the current yyyyMM month key, and application.isDebug() is true.
     * Example: on a fresh install, calls 1 to 7 read 1 to 7 and get (false, 100028), and call 8
     * reads 8 and may prompt.
     */
    public void showAppReview(BaseAppCompatActivity activity, AdCallback callback) {
        BaseApplication application = BaseApplication.getInstance();
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity);
        int count = preferenceStore.getInt("PLG_TRY_APP_REVIEW_COUNT", 1);
        preferenceStore.putInt("PLG_TRY_APP_REVIEW_COUNT", count + 1);

        // The month is part of the key, so a flag set in one month does not carry into the next
        // and eligibility comes back.
        String hasReviewKey = "PLG_HAS_APP_REVIEWD_" + StringUtils.formatDate(new Date(), "yyyyMM");
        boolean hasReviewed = preferenceStore.getBoolean(hasReviewKey, false);

        if (count % 8 == 0 && !hasReviewed && application.isDebug()) {
            // The in-app review route needs all of: special channel, the "disabled_inapp_review"
            // extra not set, and a google plugin. If any is missing the code falls back to the
            // dialog. A failed request resets the counter to 1; the callback gets the plugin's own
            // success and data.
            boolean disabledInAppReview = application.getExtra().getBooleanValue("disabled_inapp_review");
            if (application.isSpecialChannel() && !disabledInAppReview && googleLogin != null) {
                googleLogin.requestReview(activity, (success, data) -> {
                    if (!success) {
                        preferenceStore.putInt("PLG_TRY_APP_REVIEW_COUNT", 1);
                    }
                    if (callback != null) {
                        callback.onResult(success, data);
                    }
                });
            } else {
                // Confirm opens the app market, logs an analytics event and reports (true, 0). It
                // sets this month's reviewed flag only on the special channel, so other channels
                // can be asked again in the same month. Cancel logs a different event, resets the
                // counter to 1 and reports (false, 3).
                activity.alert(StringRes3.review_title, StringRes3.review_message, StringRes3.review_confirm, (dialog, which) -> {
                    if (application.isSpecialChannel()) {
                        preferenceStore.putBoolean(hasReviewKey, true);
                    }
                    DeviceUtils.openAppMarket(activity);

                    AnalyticsManager.getInstance().notifyAppStart(activity, "plg_alt_evl");
                    if (callback != null) {
                        callback.onResult(true, 0);
                    }
                }, StringRes3.review_cancel, (dialog, which) -> {
                    AnalyticsManager.getInstance().notifyAppStart(activity, "plg_alt_nevl");
                    preferenceStore.putInt("PLG_TRY_APP_REVIEW_COUNT", 1);
                    if (callback != null) {
                        callback.onResult(false, 3);
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onResult(false, 100028);
            }
        }
    }

    /**
     * Sends the account id and the current token. Local state is cleared only after
     * params.isSuccess accepts the reply, so a rejected or failed request leaves the user logged
     * in. The clearing steps are the same as logout.
     */
    public void unregister(BaseApplication application, AdCallback callback) {
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("accountId", adConfig.getAccountId());
        json.put("token", adConfig.getToken());

        HttpClient.postJson(application.getApiUrl() + "/api/app/account/unregister", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (params.isSuccess(json)) {
                    application.setAdConfig(null);
                    saveUserToken(application, null);
                    saveAccountId(application, 0);

                    stopPingTimer();

                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Fails with "no captcha service" when applyConfig supplied no bridge URL. Otherwise it fills
     * the template and hands the URL to a new CaptchaBridge, which reports to the callback. There
     * is no return value; the result arrives only through the callback.
     */
    public void showCaptcha(BaseApplication application, Activity activity, String captchaAction, CaptchaCallback callback) {
        if (StringUtils.isEmpty(captchaBridgeUrl)) {
            if (callback != null) {
                callback.onResult(false, "no captcha service");
            }
            return;
        }

        String url = captchaBridgeUrl.replace("{channelId}", "" + application.getChannelId());
        url = url.replace("{action}", captchaAction);
        // The timestamp parameter is joined with "?" or "&" depending on whether the URL already
        // has a query. Example: template "/cb/{channelId}/{action}" with channel 12 and action
        // "login" becomes "/cb/12/login?ts=<millis>", and "/cb?c={channelId}" becomes
        // "/cb?c=12&ts=<millis>". The timestamp makes every load URL unique.
        if (!url.contains("?")) {
            url += "?";
        } else {
            url += "&";
        }
        url += "ts=" + System.currentTimeMillis();

        CaptchaBridge captchaWebView = new CaptchaBridge(activity);
        captchaWebView.setCallback(callback);
        captchaWebView.load(url);
    }

    /**
     * Uses isAdConfigMissing as its guard and then reads getAdConfig() directly for the account
     * id. On status 0 it starts refreshAccountInfo with no callback so the cached AdConfig is
     * reloaded, and it reports success at once without waiting for that refresh.
     */
    public void deductScore(BaseApplication application, int score, String info, AdCallback callback) {
        if (application.isAdConfigMissing()) {
            if (callback != null) {
                callback.onResult(false, 100008);
            }
            return;
        }

        String url = application.getApiUrl() + "/api/app/score/deduct";
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("accountId", application.getAdConfig().getAccountId());
        json.put("score", score);
        json.put("info", info);

        HttpClient.postJson(url, params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int status = json.getIntValue("status");
                if (status == 0) {
                    refreshAccountInfo(application, null);
                    if (callback != null) {
                        callback.onResult(true, status);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, status);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, errorCode);
                }
            }
        });
    }

    /**
     * Runs on the ping Timer thread every 30 s and does nothing once the AdConfig is gone. It
     * sends only device info. The response is passed to params.isSuccess, and nothing else in this
     * class acts on the reply.
     */
    public final void ping(BaseApplication application) {
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) return;

        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());

        HttpClient.postJson(application.getApiUrl() + "/api/app/account/ping2", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                params.isSuccess(json);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                // failures are ignored
            }
        });
    }

    /**
     * Returns 0 when no id is stored. The return type is a boxed Long, which loginWithPlugin
     * unboxes into a long.
     */
    public Long getAccountId(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);

        return preferenceStore.getLong("PLG_CACHE_ACCOUNT_ID", 0l);
    }

    /**
     * Returns "" when nothing is stored. Otherwise it decrypts with the same device-derived key
     * saveUserToken uses. If decryption throws, returns null or returns no bytes, the stored
     * encrypted string itself is returned unchanged, and callers such as loginWithPlugin's id 3
     * case treat it as a non-empty token.
     */
    public String getUserToken(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        String userToken = preferenceStore.getString("PLG_CACHE_USER_TOKEN", "");
        if (StringUtils.allNotEmpty(userToken)) {
            String key = DeviceUtils.getDeviceId(context);
            key = key.substring(key.length() - 8);
            try {
                byte[] buffer = ScriptEncoder.decrypt(userToken, key);
                if (buffer != null && buffer.length > 0) {
                    userToken = StringUtils.fromBytes(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userToken;
    }

    /**
     * Returns null when saveUsername was never called.
     */
    public String getUsername(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);

        return preferenceStore.getString("PLG_CACHE_USERNAME", null);
    }

    /**
     * Every call overwrites the five flags and the captcha URL, but a plugin is created only while
     * its field is still null. So a plugin, once created, stays in place even if a later config
     * turns its flag off. A null from createPlugin leaves the field null, so a later call tries
     * again.
     */
    public void applyConfig(Context context, JSONObject json) {
        this.captchaBridgeUrl = json.getString("captcha_bridge_url");
        this.canPwdLogin = json.getBooleanValue("can_pwd_login");
        this.canEmailRegister = json.getBooleanValue("can_email_register");
        this.canPhoneRegister = json.getBooleanValue("can_phone_register");
        this.canAnnmLogin = json.getBooleanValue("can_annm_login");
        boolean canWxLogin = json.getBooleanValue("can_wx_login");
        boolean canQqLogin = json.getBooleanValue("can_qq_login");
        boolean canDyLogin = json.getBooleanValue("can_dy_login");
        boolean canHwLogin = json.getBooleanValue("can_hw_login");
        boolean canGoogleLogin = json.getBooleanValue("can_google_login");
        boolean canFacebookLogin = json.getBooleanValue("can_facebook_login");

        // App ids come from string resources, not from the server JSON. The wx, qq and douyin
        // plugins are created only when their id is non-empty. The google plugin receives
        // googleAppId without an emptiness check.
        String wxAppId = context.getString(StringRes3.weixin_app_id);
        String qqAppId = context.getString(StringRes3.qq_app_id);
        String dyAppId = context.getString(StringRes3.douyin_app_id);
        String googleAppId = context.getString(StringRes3.google_app_id);

        if (canWxLogin && StringUtils.allNotEmpty(wxAppId) && wxLogin == null) {
            LoginPlugin plugin = createPlugin(1);
            if (plugin != null) {
                Map<String, String> configs = new HashMap<>();
                configs.put("WEIXIN_APP_ID", wxAppId);
                plugin.init(context, configs);
                wxLogin = plugin;
            }
        }
        if (canQqLogin && StringUtils.allNotEmpty(qqAppId) && qqLogin == null) {
            LoginPlugin plugin = createPlugin(2);
            if (plugin != null) {
                Map<String, String> configs = new HashMap<>();
                configs.put("QQ_APP_ID", qqAppId);
                plugin.init(context, configs);
                qqLogin = plugin;
            }
        }
        if (canDyLogin && StringUtils.allNotEmpty(dyAppId) && douyinLogin == null) {
            LoginPlugin plugin = createPlugin(7);
            if (plugin != null) {
                Map<String, String> configs = new HashMap<>();
                configs.put("DOUYIN_APP_ID", dyAppId);
                plugin.init(context, configs);
                douyinLogin = plugin;
            }
        }
        // The huawei and facebook plugins need no app id and get an empty config map; only the
        // server flag and the null field gate them.
        if (canHwLogin && huaweiLogin == null) {
            LoginPlugin plugin = createPlugin(10);
            if (plugin != null) {
                Map<String, String> configs = new HashMap<>();
                plugin.init(context, configs);
                huaweiLogin = plugin;
            }
        }
        if (canGoogleLogin && googleLogin == null) {
            LoginPlugin plugin = createPlugin(4);
            if (plugin != null) {
                Map<String, String> configs = new HashMap<>();
                configs.put("GA01", googleAppId);
                plugin.init(context, configs);
                googleLogin = plugin;
            }
        }
        if (canFacebookLogin && facebookLogin == null) {
            LoginPlugin plugin = createPlugin(5);
            if (plugin != null) {
                Map<String, String> configs = new HashMap<>();
                plugin.init(context, configs);
                facebookLogin = plugin;
            }
        }
    }

    /**
     * Fetches one page of score history for the current account, with page passed through
     * unchanged. Success is decided by status == 0. The items come from the "content" array in
     * order, and the "number" and "totalPages" fields are copied into the ScoreListResponse.
     */
    public void getScoreList(BaseApplication application, int page, AdCallback<ScoreListResponse> callback) {
        AdConfig adConfig = application.getAdConfig();
        if (adConfig == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        String url = application.getApiUrl() + "/api/app/account/score/list";
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("accountId", adConfig.getAccountId());
        json.put("page", page);

        HttpClient.postJson(url, params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int status = json.getIntValue("status");
                String data = json.getString("msg");
                if (status == 0) {
                    json = json.getJSONObject("data");
                    ScoreListResponse scoreListResponse = new ScoreListResponse();
                    scoreListResponse.setNumber(json.getIntValue("number"));
                    scoreListResponse.setTotalPages(json.getIntValue("totalPages"));
                    // The items list is cleared before filling, so the response holds only this
                    // page's entries.
                    scoreListResponse.getItems().clear();

                    JSONArray array = json.getJSONArray("content");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject scoreJSON = array.getJSONObject(i);
                        ScoreListItem scoreListItem = new ScoreListItem(scoreJSON);
                        scoreListResponse.getItems().add(scoreListItem);
                    }

                    if (callback != null) {
                        callback.onResult(true, scoreListResponse);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Blocks the calling thread until fetchTicket's callback releases the latch, which turns the
     * asynchronous request into a return value. It returns null when the AdConfig is missing, when
     * the request fails, or when the wait is interrupted before a result arrives. The one-element
     * array lets the lambda pass the ticket out, since a lambda cannot assign a local variable.
     */
    public String getTicket(BaseApplication application) {
        if (application.isAdConfigMissing()) return null;

        CountDownLatch latch = new CountDownLatch(1);
        String[] data = new String[1];
        fetchTicket(application, ticket -> {
            data[0] = ticket;
            latch.countDown();
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return data[0];
    }

    /**
     * Reports null for a missing AdConfig, a rejected response or a transport failure, and the
     * "data" string only when params.isSuccess accepts the body. The "token" header is removed
     * before posting, as in the two login requests below.
     */
    public void fetchTicket(BaseApplication application, TicketCallback callback) {
        if (application.isAdConfigMissing()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());

        String url = application.getApiUrl() + "/api/app/account/ticket";
        Map headers = params.getHeaders();
        headers.remove("token");

        HttpClient.postJson(url, headers, json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String ticket = null;

                if (params.isSuccess(json)) {
                    ticket = json.getString("data");
                }

                if (callback != null) {
                    callback.onResult(ticket);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Uses the chat id saved in KEFU_CHAT_ID when it is non-empty, without a request. Otherwise it
     * asks getRandomSfid for a lower-case (decimal=true) id, stores it and reports it. A failed
     * getRandomSfid reports (false, null) and stores nothing.
     */
    public void fetchKefuChatId(BaseApplication application, AdCallback callback) {
        String chatId = PreferenceStore.getInstance(application).getString("KEFU_CHAT_ID", null);
        if (StringUtils.isNotEmpty(chatId)) {
            if (callback != null) {
                callback.onResult(true, chatId);
            }
            return;
        }

        getRandomSfid(application, true, (ok, data) -> {
            String sfid = (String) data;
            if (!ok) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            } else {
                PreferenceStore.getInstance(application).setString("KEFU_CHAT_ID", sfid, false);
                if (callback != null) {
                    callback.onResult(true, sfid);
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if a UnifyLoginActivity is already in the task, the
     * activities above it are finished and it comes to the front instead of a second copy being
     * stacked.
     */
    public void openLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, UnifyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Routes a login by id. Ids 1, 2, 4, 5, 7 and 10 use their plugin field and fail with code 1
     * (login_not_supported) when it is null. Ids 6, 9 and 3 are handled in place and return. Any
     * other id fails with code 1. Only the plugin ids get as far as plugin.login after the switch.
     */
    public void loginWithPlugin(Activity activity, int pluginId, Map<String, String> map, LoginCallback callback) {
        LoginPlugin plugin = null;

        switch (pluginId) {
            case 1:
                plugin = wxLogin;
                if (plugin == null) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 1, activity.getString(StringRes3.login_not_supported));
                    }
                    return;
                }
                break;
            case 2:
                plugin = qqLogin;
                if (plugin == null) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 1, activity.getString(StringRes3.login_not_supported));
                    }
                    return;
                }
                break;
            case 4:
                plugin = googleLogin;
                if (plugin == null) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 1, activity.getString(StringRes3.login_not_supported));
                    }
                    return;
                }
                break;
            case 5:
                plugin = facebookLogin;
                if (plugin == null) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 1, activity.getString(StringRes3.login_not_supported));
                    }
                    return;
                }
                break;
            // Password login makes no request here. It only checks that the three map entries are
            // non-empty, failing with code 5 if any is empty, and then hands the same map back
            // through onSuccess for the caller to use.
            case 6: {
                String mobile = map.get("KAI1");
                String password = map.get("KPD1");
                String code = map.get("KCPC1");

                if (StringUtils.hasEmpty(mobile, password, code)) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 5, activity.getString(StringRes3.params_invalid));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(pluginId, map);
                    }
                }
            }
            return;
            case 7:
                plugin = douyinLogin;
                if (plugin == null) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 1, activity.getString(StringRes3.login_not_supported));
                    }
                    return;
                }
                break;
            case 10:
                plugin = huaweiLogin;
                if (plugin == null) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 1, activity.getString(StringRes3.login_not_supported));
                    }
                    return;
                }
                break;
            // Anonymous and token login cast activity.getApplication() to BaseApplication, so they
            // need the app's Application class to be a BaseApplication, or the cast throws
            // ClassCastException.
            case 9:
                loginAnonymous((BaseApplication) activity.getApplication(), callback);
                return;
            // Token login uses the stored token and account id. An empty stored token fails with
            // code 2 before any request; otherwise loginWithToken reports the result under id 3.
            case 3:
                String userToken = getUserToken(activity);
                long accountId = getAccountId(activity);
                if (StringUtils.hasEmpty(userToken)) {
                    if (callback != null) {
                        callback.onFailed(pluginId, 2, "Login faild");
                    }
                    return;
                } else {
                    loginWithToken((BaseApplication) activity.getApplication(), accountId, userToken, callback);
                }
                return;
            default:
                if (callback != null) {
                    callback.onFailed(pluginId, 1, activity.getString(StringRes3.login_not_supported));
                }
                return;
        }
        plugin.login(activity, map, callback);
    }

    /**
     * Starts a session with no credentials, so the "token" header is removed from the request. On
     * success it saves the token and account id and sets the AdConfig, as refreshAccountInfo does,
     * but it does not start the ping timer or set has_annm_login. Success is reported as id 9 with
     * an empty map, and any failure as code 2.
     */
    public final void loginAnonymous(BaseApplication application, LoginCallback callback) {
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());

        String url = application.getApiUrl() + "/api/app/account/login/anonymous";
        Map headers = params.getHeaders();
        headers.remove("token");

        HttpClient.postJson(url, headers, json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (params.isSuccess(json)) {
                    json = json.getJSONObject("data");
                    AdConfig adConfig = new AdConfig(json);
                    saveUserToken(application, adConfig.getToken());
                    saveAccountId(application, adConfig.getAccountId());
                    application.setAdConfig(adConfig);
                    if (callback != null) {
                        callback.onSuccess(9, new HashMap<>());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(9, 2, "login faild");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onFailed(9, 2, "login faild");
                }
            }
        });
    }

    /**
     * Logs in again with a saved account id and token, which go in the body while the "token"
     * header is removed. On success the stored token is replaced by the one in the new AdConfig
     * from the reply, so a token the server rotates is saved for next time. The outcome is
     * reported under id 3.
     */
    public final void loginWithToken(BaseApplication application, long accountId, String token, LoginCallback callback) {
        RequestParams params = new RequestParams(application, null);

        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("accountId", accountId);
        json.put("token", token);

        String url = application.getApiUrl() + "/api/app/account/login/token";
        Map headers = params.getHeaders();
        headers.remove("token");

        HttpClient.postJson(url, headers, json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (params.isSuccess(json)) {
                    json = json.getJSONObject("data");
                    AdConfig adConfig = new AdConfig(json);
                    saveUserToken(application, adConfig.getToken());
                    saveAccountId(application, adConfig.getAccountId());
                    application.setAdConfig(adConfig);
                    if (callback != null) {
                        callback.onSuccess(3, new HashMap<>());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(3, 2, "login faild");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JSONObject json) {
                if (callback != null) {
                    callback.onFailed(3, 2, "login faild");
                }
            }
        });
    }

    /**
     * Clears the session locally only: no AdConfig, stored token removed, account id set to 0 and
     * ping timer stopped. No request is sent, and the stored username and password entries are
     * left in place.
     */
    public void logout(BaseApplication application) {
        application.setAdConfig(null);
        saveUserToken(application, null);
        saveAccountId(application, 0);

        stopPingTimer();
    }
}
