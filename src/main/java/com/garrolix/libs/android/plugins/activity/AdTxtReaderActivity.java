/*
 * Text reader that schedules a timed interstitial 30 seconds after creation and shows a banner one
 * second after every resume.
 */
package com.garrolix.libs.android.plugins.activity;

import android.os.Bundle;

import com.garrolix.libs.android.txtreader.ui.AdXgmTxtViewerActivity;

public class AdTxtReaderActivity extends AdXgmTxtViewerActivity {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes ten minutes, in milliseconds, to showTimerInterstitial.
        bannerContainer.postDelayed(()->showTimerInterstitial(10 * 60 * 1000), 30 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerContainer.postDelayed(()->showBanner(bannerContainer), 1000);
    }
}
