/*
 * Adds ads and analytics to the web file server screen for users who are not logged in. The static
 * starters put the root path and port into the intent. The lifecycle hooks report pause and resume
 * to analytics and show banner and native ads on resume. They also drive a repeating interstitial
 * preload through one shared Runnable, which onPause cancels.
 */
package com.garrolix.libs.android.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrolix.libs.android.common.activity.WebFileServerActivity;

import unnamed.AccountManager;
import unnamed.AdManager;
import unnamed.AnalyticsManager;

public class AdWebFileServerActivity extends WebFileServerActivity {

    public static void start(Activity activity, String rootPath, int port, int requestCode) {
        Intent intent = new Intent(activity, AdWebFileServerActivity.class);
        intent.putExtra("ROOT_PATH", rootPath);
        intent.putExtra("PORT", port);
        // Only a positive request code asks for a result; startOnPort passes 0, so its launches
        // never return one.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startWithDefaultPort(Activity activity, String rootPath) {
        startOnPort(activity, rootPath, 8888);
    }

    public static void startOnPort(Activity activity, String rootPath, int port) {
        start(activity, rootPath, port, 0);
    }

    /**
     * Held as one instance so that removeCallbacks in onPause matches exactly the callbacks posted
     * on resume and from showInterstitial.
     */
    private final Runnable interstitialRunnable = this::showInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        container.removeCallbacks(interstitialRunnable);
        AnalyticsManager.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onActivityResumed(this);

        if (!AccountManager.isLoggedIn(getApp())) {
            AdManager.getInstance().showBannerAd(AdWebFileServerActivity.this, container);
            AdManager.getInstance().showNativeAd(AdWebFileServerActivity.this, panel);
            // The first preload comes 15 s after resume and then one every 60 s, so resuming at 0
            // s gives preloads at 15, 75 and 135 s.
            container.postDelayed(interstitialRunnable, 15000);
        }
    }

    private void showInterstitial() {
        // The repeating chain stops once the activity is paused or finished, or the user is logged in.
        if (!isFinished && !AccountManager.isLoggedIn(getApp())) {
            AdManager.getInstance().preloadInterstitial(AdWebFileServerActivity.this);
            container.postDelayed(interstitialRunnable, 60000);
        }
    }
}
