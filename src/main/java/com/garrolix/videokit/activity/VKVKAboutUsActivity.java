/*
 * Shows an About screen with the app version and two links that open the terms and privacy pages
 * in a web view. Each tap on a link is logged as an analytics event. onActivityCreated inflates
 * the layout, looks up the views and binds the click handlers.
 */
package com.garrolix.videokit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.EventTracker;

import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.videokit.android.R;

import util.AppUtils;

public class VKVKAboutUsActivity extends VKBaseActivity {

    private ViewGroup adContainer;
    private View termsView = null;
    private View privacyView = null;
    private TextView versionText;

    private void onTermsClick(View v) {
        // Opens the terms URL supplied by the app object, with a localized title, and then logs
        // the tap.
        AdWebViewActivity.open(this, getApp().getTermsUrl(), getString(R.string.fwtk));
        EventTracker.getInstance().logEvent(this, "btn_terms");
    }

    private void onPrivacyClick(View v) {
        AdWebViewActivity.open(this, getApp().getPrivacyPolicyUrl(), getString(R.string.yszc));
        EventTracker.getInstance().logEvent(this, "btn_privacy");
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        initToolbar();
        setTitle(R.string.gywm);
        adContainer = getView(R.id.ll_ad);
        termsView = getView(R.id.tv_terms);
        privacyView = getView(R.id.tv_privacy);
        versionText = getView(R.id.tv_version);
        // The version name is shown with a "v" prefix, e.g. "v1.2.3".
        versionText.setText("v" + AppUtils.getVersionName(this));

        termsView.setOnClickListener(v -> onTermsClick(v));
        privacyView.setOnClickListener(v -> onPrivacyClick(v));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
