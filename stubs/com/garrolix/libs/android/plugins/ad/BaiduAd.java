// Stand-in for the Baidu Mobads ad network plugin and its SDK (not available): configured like the others, every request ends in no fill.
package com.garrolix.libs.android.plugins.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AdProvider;
import unnamed.RewardAdListener;
import unnamed.SplashListener;

import java.util.Map;

public class BaiduAd implements AdProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Map<String, Object> config;

    @Override
    public void init(Context context, Map<String, Object> info) {
        this.config = info;
    }

    @Override
    public void showSplash(Activity activity, ViewGroup container, View view, SplashListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onFailed(7));
        }
    }

    @Override
    public void showRewardVideo(Activity activity, RewardAdListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onShowFailed(7));
        }
    }
}
