/*
 * Builds the shared parts of API requests for the presenters that extend it. buildParams gathers
 * app and device facts into a map, and getDeviceInfo turns that map into a JSON string.
 * getCommonParams builds the headers; getHeaders and getParams return the same kind of fresh map.
 * app and application hold the same object.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Common parts of a request to the vendor API: the device description sent as "deviceInfo" and
 * the headers carrying the session token, plus the success test on an answer.
 */
public class RequestParams {
    public BaseApplication app;
    public BaseApplication application;

    public RequestParams(BaseApplication app, Object listener) {
        this.app = app;
        this.application = app;
    }

    /**
     * Describes the app and device; accountId is there once someone is logged in.
     */
    public Map<String, Object> buildParams() {
        Map<String, Object> info = new HashMap<>();
        info.put("channelId", app.getChannelId());
        info.put("packageName", app.getPackageName());
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            info.put("versionName", packageInfo.versionName);
            info.put("versionCode", packageInfo.versionCode);
        } catch (Exception e) {
            info.put("versionCode", 0);
        }
        info.put("deviceId", DeviceUtils.getDeviceId(app));
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("lang", Locale.getDefault().toLanguageTag());
        AdConfig adConfig = app.getAdConfig();
        if (adConfig != null) {
            // accountId is added only when an ad config exists, so an anonymous device sends no
            // accountId key.
            info.put("accountId", adConfig.getAccountId());
        }
        return info;
    }

    public String getDeviceInfo() {
        return JSON.toJSONString(buildParams());
    }

    /**
     * Headers of every request; "token" is the session token once someone is logged in.
     */
    public Map<String, String> getCommonParams() {
        // A new HashMap on each call, so callers may edit the result, as RegisterPresenter does
        // when it removes token.
        Map<String, String> headers = new HashMap<>();
        headers.put("channelId", String.valueOf(app.getChannelId()));
        headers.put("deviceId", DeviceUtils.getDeviceId(app));
        AdConfig adConfig = app.getAdConfig();
        // The token header is left out entirely when there is no config or the config's token is
        // null.
        if (adConfig != null && adConfig.getToken() != null) {
            headers.put("token", adConfig.getToken());
        }
        return headers;
    }

    public Map<String, String> getHeaders() {
        return getCommonParams();
    }

    public Map<String, String> getParams() {
        return getCommonParams();
    }

    public boolean isSuccess(JSONObject json) {
        // Success means status 0. fastjson's getIntValue gives 0 for a missing key, so an answer
        // without status also passes, while a null answer fails.
        return json != null && json.getIntValue("status") == 0;
    }
}
