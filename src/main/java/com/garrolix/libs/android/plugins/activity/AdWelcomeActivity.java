/*
 * Runs the startup screen: it waits for the application to finish initializing, asks once for the
 * user's agreement, checks permissions through the presenter, then shows a splash ad or skips it.
 * Control goes from onActivityCreated to runWhenReady, then to showAgreementDialog or straight to
 * proceedToMain, which starts the presenter's permission check. onPermissionSuccess and
 * onCheckPassed carry it on to showAdThenProceed. Both the splash ad's AdCallback and the VIP
 * branch end in skipAdForVip, which subclasses implement along with createPresenter and
 * getAdContainer.
 */
package com.garrolix.libs.android.plugins.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;

import com.garrolix.libs.android.common.activity.WebViewActivity;

import unnamed.AdManager;
import unnamed.AnalyticsManager;
import unnamed.AnimUtil;
import unnamed.BaseApplication;
import unnamed.ColorRes;
import unnamed.DeviceUtils;
import unnamed.LayoutIds4;
import unnamed.PermissionChecker;
import unnamed.PreferenceStore;
import unnamed.StatusListener;
import unnamed.StringRes3;
import unnamed.ThreadUtils;
import unnamed.ViewHelper;
import unnamed.ViewIds2;
import unnamed.WelcomeView;

public abstract class AdWelcomeActivity extends AdAppCompatActivity implements WelcomeView {

    /**
     * Created in proceedToMain, so it stays null until that runs.
     */
    public PermissionChecker permissionHelper = null;

    public StatusListener presenter = null;
    public BaseApplication appConfig = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must be set before runWhenReady, whose background loop polls appConfig.isInitialized().
        appConfig = (BaseApplication) getApplication();
        presenter = createPresenter();
        runWhenReady(() -> {
            if (!PreferenceStore.getInstance(getApp()).getBoolean("APP_USER_AGREEMENT", false)) {
                showAgreementDialog();
                // The GDPR check runs alongside the agreement dialog and its result is ignored;
                // only the agree button moves on to proceedToMain.
                AdManager.getInstance().checkGdpr(this, (success, message) -> {
                });
                return;
            }

            proceedToMain();
        });
    }

    public void runWhenReady(Runnable task) {
        // A null task is dropped without starting the background wait.
        if (task == null) return;
        // Wait in the background until the application has finished initializing
        ThreadUtils.runInBackground(() -> {
            // Polls every 200 ms on a background thread, then hands the task to the UI thread,
            // since the dialog and the permission work need it.
            while (!appConfig.isInitialized()) {
                DeviceUtils.sleep(200);
            }
            runOnSafeUiThread(task);
        });
    }

    public void proceedToMain() {
        ThreadUtils.runInBackground(() -> AnalyticsManager.getInstance().initPlugins(AdWelcomeActivity.this));
        // The helper is rebuilt on every call and its granted state refreshed before the presenter
        // checks permissions.
        this.permissionHelper = createPermissionHelper();
        this.permissionHelper.refreshGrantedState();
        presenter.checkPermissions();
    }

    public void showAgreementDialog() {
        String agreeTips = getString(StringRes3.agreement_tips);
        final String userAgreement = getString(StringRes3.user_agreement);
        final String privacyPolicy = getString(StringRes3.privacy_policy);
        SpannableString spannableString = new SpannableString(agreeTips);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(getApp(), getApp().getTermsUrl(), userAgreement);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(getApp(), getApp().getPrivacyUrl(), privacyPolicy);
            }
        };
        // Each link span covers the first occurrence of its title in the tips text; a title found
        // at index 10 with length 4 spans 10 to 14.
        int start1 = agreeTips.indexOf(userAgreement);
        int start2 = agreeTips.indexOf(privacyPolicy);
        int end1 = start1 + userAgreement.length();
        int end2 = start2 + privacyPolicy.length();
        spannableString.setSpan(span1, start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span2, start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        View view = getLayoutInflater().inflate(LayoutIds4.dialog_user_agreement, null);
        TextView tv_message = (TextView) ViewHelper.findChildView(view, ViewIds2.tv_message);
        AppCompatCheckBox cb_agree_protocol = (AppCompatCheckBox) ViewHelper.findChildView(view, ViewIds2.cb_agree_protocol);
        TextView btn_disagree = (TextView) ViewHelper.findChildView(view, ViewIds2.btn_disagree);
        TextView btn_agree = (TextView) ViewHelper.findChildView(view, ViewIds2.btn_agree);
        btn_agree.setBackgroundResource(ColorRes.btn_bg_disabled);
        // The agree button only looks disabled: it stays clickable, and its click handler enforces
        // the checkbox.
        cb_agree_protocol.setOnCheckedChangeListener((buttonView, isChecked) -> btn_agree.setBackgroundResource(isChecked ? ColorRes.btn_bg_enabled : ColorRes.btn_bg_disabled));

        // LinkMovementMethod is what lets the ClickableSpans in the message receive taps.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_message.setText(spannableString);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // can.
        dialog.setCancelable(false);
        dialog.show();
        btn_disagree.setOnClickListener(view1 -> {
            dialog.dismiss();
            finishView();
        });
        btn_agree.setOnClickListener(view12 -> {
            boolean checked = cb_agree_protocol.isChecked();
            if (!checked) {
                toastWarning(StringRes3.agree_protocol_first);
                AnimUtil.shake(cb_agree_protocol);
                return;
            }
            dialog.dismiss();
            // Stored so that later launches skip the dialog and go straight to proceedToMain.
            PreferenceStore.getInstance(getApp()).put("APP_USER_AGREEMENT", true);
            proceedToMain();
        });
    }

    @Override
    public AdAppCompatActivity getHostActivity() {
        return this;
    }

    @Override
    public void onPermissionSuccess() {
        // A channel id of zero or less ends the screen; otherwise the id is passed to the
        // presenter.
        if (appConfig.getChannelId() <= 0) {
            this.finish();
        } else {
            presenter.onStatusChanged(appConfig.getChannelId());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission response re-runs the presenter's check, so every grant or denial is
        // checked again.
        presenter.checkPermissions();
    }

    @Override
    public void onCheckPassed() {
        showAdThenProceed(false);
    }

    public abstract void skipAdForVip();

    public void showAdThenProceed(boolean forceShowAd) {
        runOnSafeUiThread(() -> {
            // VIP users skip the splash unless forceShowAd is set; onCheckPassed passes false.
            if (isVip() && !forceShowAd) {
                skipAdForVip();
            } else {
                // AdCallback calls skipAdForVip when the splash is dismissed or fails, so both
                // branches finish in the same place.
                AdManager.getInstance().showSplash(this, getAdContainer(), null, new AdCallback(this));
            }
        });
    }

    @Override
    public void showErrorDialogAndExit(int msgRes) {
        showErrorDialogAndExit(getString(msgRes));
    }

    @Override
    public void showErrorDialogAndExit(String msg) {
        alert(getString(StringRes3.error), msg, getString(StringRes3.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity(AdWelcomeActivity.this); // 销毁应用
            }
        });
    }

    @Override
    public void showUpgradeDialog(String msg, String downloadUrl) {
        // OK starts downloadApp with the given URL; cancel tells the presenter to skip the
        // upgrade.
        alert(getString(StringRes3.update_title), msg, getString(StringRes3.ok),
                (dialog, which) -> downloadApp(downloadUrl),
                getString(StringRes3.cancel),
                (dialog, which) -> presenter.skipUpgrade());
    }

    public PermissionChecker createPermissionHelper() {
        return new PermissionChecker(this);
    }

    @Override
    public void finishView() {
        finish();
    }

    public abstract StatusListener createPresenter();

    public abstract ViewGroup getAdContainer();
}
