/*
 * Adds analytics and ads to the image viewer for logged-out users. Each resume shows a banner.
 * Starting 15 s after creation, an interstitial is preloaded again every 60 s while the screen is
 * open and the user stays logged out.
 */
package com.garrolix.libs.android.plugins.activity;

import android.os.Bundle;

import com.garrolix.libs.android.common.activity.ImageViewerActivity;

import unnamed.AccountManager;
import unnamed.AdManager;
import unnamed.AnalyticsManager;

public class AdImageViewerActivity extends ImageViewerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!AccountManager.isLoggedIn(getApp()))
        {
            // Scheduled only from onCreate, so resuming never starts a second chain.
            rootContainer.postDelayed(this::showInterstitial, 15 * 1000);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsManager.getInstance().onActivityResumed(this);
        if (!AccountManager.isLoggedIn(getApp()))
        {
            AdManager.getInstance().showBannerAd(this, rootContainer);
        }
    }

    @Override
    public void onPause()
    {
        AnalyticsManager.getInstance().onActivityPaused(this);
        super.onPause();
    }

    private void showInterstitial()
    {
        if (!isFinished && !AccountManager.isLoggedIn(getApp()))
        {
            AdManager adManager = AdManager.getInstance();
            adManager.preloadInterstitial(this);
            rootContainer.postDelayed(this::showInterstitial, 60 * 1000);
        }
    }
}
