/*
 * Adds analytics and banner ads to the album picker. Each resume reports to analytics and, for
 * logged-out users, shows a banner in containerView. Each pause reports before the parent pauses.
 */
package com.garrolix.libs.android.plugins.activity;

import com.garrolix.libs.android.common.imagepicker.activity.AlbumPickerActivity;

import unnamed.AccountManager;
import unnamed.AdManager;
import unnamed.AnalyticsManager;

public class AdAlbumPickerActivity extends AlbumPickerActivity
{
    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsManager.getInstance().onActivityResumed(this);
        if (!AccountManager.isLoggedIn(getApp()))
        {
            AdManager.getInstance().showBannerAd(this, containerView);
        }
    }

    @Override
    public void onPause()
    {
        AnalyticsManager.getInstance().onActivityPaused(this);
        super.onPause();
    }
}
