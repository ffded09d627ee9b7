// Stand-in for the Umeng statistics plugin and the Umeng SDK (its classes do not load on Java 17): events are
// accepted and dropped.
package com.garrolix.libs.android.plugins.statistics;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import unnamed.AdCallback;
import unnamed.AnalyticsPlugin;

public class UmengStatiscs implements AnalyticsPlugin {
    public String appKey;

    @Override
    public void init(Context context) {
    }

    @Override
    public void initFromConfig(Context context, JSONObject config) {
        appKey = config.getString("umeng_appkey");
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void trackEvent(Context context, String eventName) {
    }

    @Override
    public void reportError(Context context, String name, String errMsg) {
    }

    @Override
    public void reportError(Context context, String name, Throwable throwable) {
    }

    @Override
    public void trackError(Context context, String errName, String errMsg, boolean unCheckException, AdCallback callback) {
        if (callback != null) {
            callback.onResult(false, "not sent");
        }
    }
}
