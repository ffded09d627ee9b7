/*
 * Plays the media URIs passed as intent extras. For users who are not logged in it shows a banner
 * and schedules interstitial ads while the activity is in the foreground. onResume queues
 * interstitialRunnable after 15 seconds, showInterstitial requeues it, and onPause removes it, so
 * scheduling stops whenever the activity pauses.
 */
package com.garrolix.libs.android.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garrolix.libs.android.common.activity.MediaPlayerActivity;

import java.io.File;

import unnamed.AccountManager;
import unnamed.AdManager;
import unnamed.AnalyticsManager;

public class AdMediaPlayerActivity extends MediaPlayerActivity {

    /**
     * Kept as one instance so that removeCallbacks in onPause cancels exactly what postDelayed
     * queued.
     */
    private final Runnable interstitialRunnable = this::showInterstitial;

    public static void startWithFile(Activity activity, String title, String fileName) {
        // Turns the path into a file URI string and plays it as a one-item list.
        Uri uri = Uri.fromFile(new File(fileName));
        startWithUris(activity, title, new String[]{uri.toString()});
    }

    public static void startWithUris(Activity activity, String title, String[] uris) {
        Intent intent = new Intent(activity, AdMediaPlayerActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("PLAY_URIS", uris);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        AnalyticsManager.getInstance().onActivityPaused(this);
        container.removeCallbacks(interstitialRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onActivityResumed(this);

        if (!AccountManager.isLoggedIn(getApp())) {
            AdManager.getInstance().showBannerAd(this, container);
            container.postDelayed(interstitialRunnable, 15 * 1000);
        }
    }

    private void showInterstitial() {
        // Repeats every 60 seconds until the activity pauses or finishes, or the user logs in.
        if (!this.isFinished) {
            if (!AccountManager.isLoggedIn(getApp())) {
                AdManager.getInstance().preloadInterstitial(this);
                container.postDelayed(interstitialRunnable, 60 * 1000);
            }
        }
    }
}
