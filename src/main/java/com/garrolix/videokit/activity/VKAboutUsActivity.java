/*
 * Shows the about screen with the app version and three clickable text links. The terms and
 * privacy links open the app's own URLs in a web view and log a checkpoint each, while the third
 * link opens an external page without logging anything.
 */
package com.garrolix.videokit.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;

import unnamed.DeviceUtils;
import unnamed.LayoutRes;
import unnamed.StringRes;
import unnamed.ViewIds;

public class VKAboutUsActivity extends BaseAppCompatActivity {

    // UI 控件声明
    public ViewGroup contentLayout;
    public View termsView = null;
    public View privacyView = null;
    public TextView versionText;
    public TextView icpText = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The layout must be set before the getView lookups below, or they find no views.
        setContentView(LayoutRes.activity_about_us);
        initToolbar();
        setTitle(StringRes.about_us);

        // 获取 UI 控件实例
        contentLayout = getView(ViewIds.ll_content);
        termsView = getView(ViewIds.tv_terms);
        privacyView = getView(ViewIds.tv_privacy);
        versionText = getView(ViewIds.tv_version);
        icpText = getView(ViewIds.tv_icp);

        // For example, version name "2.3" is shown as "v2.3".
        versionText.setText("v" + DeviceUtils.getVersionName(this));

        // 事件注册
        termsView.setOnClickListener((view) -> {
            onTermsClick(view);
        });
        privacyView.setOnClickListener((view) -> {
            onPrivacyClick(view);
        });
        icpText.setOnClickListener((view) -> {
            onIcpClick(view);
        });
        // The OR keeps the existing paint flags and only adds the underline.
        icpText.setPaintFlags(icpText.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG );
    }

    private void onTermsClick(View view) {
        AdWebViewActivity.start(this,getApp().getTermsUrl(),getString(StringRes.terms_of_service));
        BaseAppCompatActivity.checkPoint(this,"btn_terms");
    }

    private void onPrivacyClick(View view) {
        AdWebViewActivity.start(this,getApp().getPrivacyUrl(),getString(StringRes.privacy_policy));
        BaseAppCompatActivity.checkPoint(this,"btn_privacy");
    }

    public final void onIcpClick(View view) {
        // Opens a fixed external page; unlike the other two links, no checkpoint is logged.
        DeviceUtils.openUrl(this, "https://beian.miit.gov.cn");
    }

    @Override
    public void onResume() {
        // Only calls super, so the base class's welcome redirect and interstitial still apply
        // here.
        super.onResume();
    }
}
