/*
 * Forwards the end of a splash ad, whether dismissed or failed, to the welcome activity's
 * skipAdForVip after the base listener's own handling runs.
 */
package com.garrolix.libs.android.plugins.activity;

import unnamed.AdListener2;

public class AdCallback extends AdListener2 {

    public final AdWelcomeActivity activity;

    public AdCallback(AdWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissed(int code) {
        super.onAdDismissed(code);
        activity.skipAdForVip();
    }

    @Override
    public void onAdFailed(int code) {
        super.onAdFailed(code);
        activity.skipAdForVip();
    }

}
