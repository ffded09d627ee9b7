/*
 * Reports pause and resume to analytics and, for users who are not logged in, shows a banner ad in
 * the container on each resume; unlike the file server screen it schedules no interstitial.
 */
package com.garrolix.libs.android.plugins.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrolix.libs.android.common.activity.WebViewActivity;

import unnamed.AccountManager;
import unnamed.AdManager;
import unnamed.AnalyticsManager;

public class AdWebViewActivity extends WebViewActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, AdWebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Passes a null title, so the KEY_TITLE extra is present but null.
     */
    public static void start(Context context, String url) {
        start(context, url, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Analytics hears of the pause before the base class pauses, and of the resume only after
        // super.onResume.
        AnalyticsManager.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onActivityResumed(this);

        if (!AccountManager.isLoggedIn(getApp())) {
            AdManager.getInstance().showBannerAd(AdWebViewActivity.this, container);
        }
    }
}
