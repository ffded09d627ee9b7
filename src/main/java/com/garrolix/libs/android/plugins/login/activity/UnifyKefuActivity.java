/*
 * Runs the customer-service screen: one button opens the first support channel that applies, and
 * another lists every channel the configuration allows in a dialog. Both paths use the same WeChat
 * routing. A device counts as having WeChat when it is domestic or has the app installed. Without
 * WeChat, the corporate route needs wx_corp_id and wx_corp_kefu_url; with it, the route needs
 * yyb_wx_kefu_url. Contact ids fall back to string resources when the app's extra values are
 * empty, and several channel actions call showInterstitialNextResume so an interstitial follows
 * the user's return.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;

import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.BaseApplication;
import unnamed.ClipboardUtils;
import unnamed.DeviceUtils;
import unnamed.LayoutIds;
import unnamed.PreferenceStore;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class UnifyKefuActivity extends AdAppCompatActivity
{
    public Button kefuButton = null;
    public ImageButton contactButton = null;

    /**
     * Holds the banner and also serves as the view whose message queue runs the delayed banner
     * call in onResume.
     */
    public ViewGroup bannerContainer = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        setContentView(LayoutIds.activity_unify_kefu);
        initToolbar();
        setTitle(StringRes.kefu_title);

        kefuButton = getView(ViewIds.btn_kefu);
        bannerContainer = getView(ViewIds.banner_container);
        contactButton = getView(ViewIds.btn_contact);

        kefuButton.setOnClickListener(this::openKefu);
        contactButton.setOnClickListener(this::showContactDialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The banner is requested 2000 ms after each resume.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    public final void openKefu(View view)
    {
        boolean hasWechat = (DeviceUtils.isDomesticDevice() || DeviceUtils.hasWeChatInstalled(getApp()));
        // Routes are tried in order and only the first match runs. For example, with no WeChat and
        // both corp keys present the corporate route wins, even when xgm_kefu_ad is also set. When
        // no key matches, the tap does nothing.
        if (!hasWechat && getApp().getExtra().containsKey("wx_corp_id") && getApp().getExtra().containsKey("wx_corp_kefu_url"))
        {
            openWeChatCorpKefu();
        }
        else if (hasWechat && getApp().getExtra().containsKey("yyb_wx_kefu_url"))
        {
            openWeChatKefu();
        }
        else if (getApp().getExtra().containsKey("xgm_kefu_ad"))
        {
            // The ad call is wrapped so it can start either right away or from the dialog's Cancel
            // button.
            Runnable runnable = () -> {
                showProgressDialog();
                // The callback ignores success and errorCode; in every case it arms the
                // interstitial and closes the progress dialog.
                getApp().showKefuAd((success, errorCode) -> {
                    showInterstitialNextResume();
                    hideProgressDialog();
                });
            };

            PreferenceStore preferenceStore = PreferenceStore.of(getApp());
            // Once the user has cancelled the notification prompt, this flag skips the prompt on
            // every later tap.
            if (!preferenceStore.getBoolean("NOTIFICATION_PERMISSION_DENY", false))
            {
                // Below API 33 (TIRAMISU) the check is skipped, so older devices go straight to
                // the ad.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    if (notPermission(Manifest.permission.POST_NOTIFICATIONS))// 尚未授予通知权限
                    {
                        alert(getString(StringRes.permission_request_title), getString(StringRes.notification_permission_message, getString(StringRes.notification_permission_name), getString(StringRes.notification_permission_reason)), getString(StringRes.allow), (dialog, which) -> {
                            // Allow only issues the request with code 2001, and the method returns
                            // below, so the ad is not started from this path.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2001);
                        }, getString(StringRes.cancel), (dialog, which) -> {
                            // Cancel stores the refusal before starting the ad. For example, on
                            // API 33 without the permission the first tap shows the dialog; after
                            // Cancel, later taps reach runnable.run() directly.
                            PreferenceStore.of(getApp()).putBoolean("NOTIFICATION_PERMISSION_DENY", true);
                            runnable.run();
                        });
                        return;
                    }
                }
            }
            runnable.run();
        }
    }

    public final void showContactDialog(View view)
    {
        BaseApplication app = BaseApplication.getInstance();

        // The two lists are parallel: the dialog's clicked index picks the action at the same
        // position, so each label must be added together with its action.
        List<Runnable> actions = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        String kefuWxId = app.getExtra().getString("kefu_wx_id");
        // An empty or missing extra value falls back to the default resource, and the same applies
        // to the QQ id and email below.
        if (StringUtils.isEmpty(kefuWxId)) kefuWxId = getString(StringRes.default_kefu_wx_id);

        String kefuQqId = app.getExtra().getString("kefu_qq_id");
        if (StringUtils.isEmpty(kefuQqId)) kefuQqId = getString(StringRes.default_kefu_qq_id);

        String kefuEmail = app.getExtra().getString("kefu_email");
        if (StringUtils.isEmpty(kefuEmail)) kefuEmail = getString(StringRes.default_kefu_email);

        String wxLabel = getString(StringRes.contact_by_wechat, kefuWxId);
        String qqLabel = getString(StringRes.contact_by_qq, kefuQqId);
        String emailLabel = getString(StringRes.contact_by_email, kefuEmail);

        boolean hasWechat = (DeviceUtils.isDomesticDevice() || DeviceUtils.hasWeChatInstalled(getApp()));
        // Uses the same WeChat routing as openKefu, so the dialog offers at most one WeChat entry,
        // and none when neither key set matches.
        if (!hasWechat && app.getExtra().containsKey("wx_corp_id") && app.getExtra().containsKey("wx_corp_kefu_url"))
        {
            labels.add(wxLabel);
            actions.add(() -> openWeChatCorpKefu());
        }
        else if (hasWechat && getApp().getExtra().containsKey("yyb_wx_kefu_url"))
        {
            labels.add(wxLabel);
            actions.add(() -> openWeChatKefu());
        }

        // QQ is listed only on non-special channels and when WeChat is absent. For example, with
        // no WeChat, the corp keys present and a normal channel, the list is WeChat, QQ, Email,
        // Close, and index 2 runs contactByEmail.
        if (!app.isSpecialChannel() && !hasWechat)
        {
            labels.add(qqLabel);
            actions.add(() -> contactByQq());
        }

        labels.add(emailLabel);
        actions.add(() -> contactByEmail());

        // Close is always last, and its action is empty because the dialog dismisses itself after
        // an item is picked.
        labels.add(getString(StringRes.close));
        actions.add(() -> {
            // 关闭对话框，不做其他操作
        });

        new androidx.appcompat.app.AlertDialog.Builder(this).setItems(labels.toArray(new String[0]), (dialog, which) -> {
            actions.get(which).run();
        }).create().show();
    }

    public final void openWeChatKefu()
    {
        String url = getApp().getExtra().getString("yyb_wx_kefu_url");
        // The URL is passed as read; openKefu and showContactDialog only check that the key
        // exists.
        DeviceUtils.openWeChatUrl(this, url);
    }

    public final void openWeChatCorpKefu()
    {
        String wxCorpId = getApp().getExtra().getString("wx_corp_id");
        String wxCorpKefuUrl = getApp().getExtra().getString("wx_corp_kefu_url");
        // If either value is empty, nothing opens and no interstitial is armed.
        if (StringUtils.isAllNotEmpty(wxCorpId, wxCorpKefuUrl))
        {
            // On failure the callback reopens wxCorpKefuUrl through the WeChat URL helper.
            AccountManager.getInstance().openCustomerService(this, wxCorpId, wxCorpKefuUrl, new UrlOpenCallback(this, wxCorpKefuUrl));
            // Armed right after the request, without waiting for its outcome.
            showInterstitialNextResume();
        }
    }

    public final void contactByEmail()
    {
        // Falls back to an empty account id when no ad config exists, so the placeholder below is
        // then removed.
        String accountId = app.getAdConfig() != null ? app.getAdConfig().getAccountId().toString() : "";

        String kefuEmail = app.getExtra().getString("kefu_email");
        if (StringUtils.isEmpty(kefuEmail)) kefuEmail = getString(StringRes.default_kefu_email);

        // Domestic devices get the address copied to the clipboard with a toast and no
        // interstitial; other devices open an email.
        if (DeviceUtils.isDomesticDevice())
        {
            ClipboardUtils.copyText(getApplicationContext(), kefuEmail);
            toastSuccess(kefuEmail + "\r\n" + getString(StringRes.copied_to_clipboard));
        }
        else
        {
            // The body template has [accountId] replaced; for example, with accountId 42 the text
            // "[accountId]" becomes "42". [orderId] is always removed.
            sendEmail(kefuEmail, "", getString(StringRes.kefu_email_content).replace("[accountId]", accountId).replace("[orderId]", ""));
            showInterstitialNextResume();
        }
    }

    public final void contactByQq()
    {
        String kefuQqId = app.getExtra().getString("kefu_qq_id");
        if (StringUtils.isEmpty(kefuQqId)) kefuQqId = getString(StringRes.default_kefu_qq_id);

        chatWithQq(kefuQqId);
        showInterstitialNextResume();
    }
}
