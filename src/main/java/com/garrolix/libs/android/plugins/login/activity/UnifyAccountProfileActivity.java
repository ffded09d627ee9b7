/*
 * Shows the logged-in account's user id, nickname and avatar from the cached AdConfig and offers
 * password reset, logout and account deletion. bindProfile closes the screen at once when no
 * AdConfig is loaded. Logout and deletion each go through a confirmation alert, and the screen
 * finishes after logout or after a successful deletion.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import unnamed.AccountManager;
import unnamed.AdConfig;
import unnamed.ImageLoader;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;
import unnamed.LayoutIds4;

public class UnifyAccountProfileActivity extends AdAppCompatActivity {

    public ViewGroup xswp = null;
    public TextView tv_username = null;
    public TextView tv_phone = null;
    public ImageView iv_avatar = null;
    public View layout_reset_pwd = null;
    public View layout_logout = null;
    public TextView btn_delete_account = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_account_profile);

        initToolbar();
        setTitle(StringRes3.menu_profile);

        initViews();
    }

    public final void initViews()
    {
        xswp = getView(ViewIds2.xswp);
        // tv_username is bound to the user id view and tv_phone to the nickname view, and
        // bindProfile fills them that way.
        tv_username = getView(ViewIds2.tv_user_id);
        tv_phone = getView(ViewIds2.tv_nickname);
        iv_avatar = getView(ViewIds2.iv_head);
        layout_reset_pwd = getView(ViewIds2.layout_reset_pwd);
        layout_logout = getView(ViewIds2.layout_logout);
        btn_delete_account = getView(ViewIds2.btn_delete_account);

        layout_reset_pwd.setOnClickListener(this::onResetPwdClick);
        layout_logout.setOnClickListener(this::onLogoutClick);
        btn_delete_account.setOnClickListener(this::onDeleteAccountClick);

        bindProfile();
    }

    private void bindProfile()
    {
        AdConfig adConfig = getApp().getAdConfig();
        if(adConfig == null)
        {
            // With no account there is nothing to show, so the screen closes instead of leaving
            // empty fields.
            finish();
            return;
        }

        tv_username.setText(adConfig.getUserId() + "");
        tv_phone.setText(adConfig.getNickname());

        if(StringUtils.isNotEmpty(adConfig.getAvatarUrl()))
        {
            ImageLoader.displayImage(adConfig.getAvatarUrl(), iv_avatar);
        }
        else
        {
            iv_avatar.setImageBitmap(null);
        }
    }

    public final void onResetPwdClick(View view)
    {
        // This screen finishes before the reset screen starts, so going back from the reset screen
        // does not return here.
        finish();
        Intent intent = new Intent(this, UnifyResetPwdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void onLogoutClick(View view)
    {
        // Only the OK button logs out and closes the screen; cancel leaves everything as it is.
        alert(StringRes3.confirm_title,  StringRes3.logout_confirm,  StringRes3.ok, (dialog, which) -> {
            AccountManager.getInstance().logout(getApp());
            finish();
        },  StringRes3.cancel);
    }

    public final void onDeleteAccountClick(View view)
    {
        alert(StringRes3.confirm_title,  StringRes3.delete_account_confirm,  StringRes3.delete_account, (dialog, which) -> deleteAccount(),  StringRes3.delete_account_cancel);
    }

    public final void deleteAccount()
    {
        // The account is checked when the confirmation is accepted, not when the alert was opened.
        if(getApp().getAdConfig() == null)
        {
            toastError(StringRes3.not_logged_in);
            return;
        }

        showProgressDialog();

        // The progress dialog is hidden before either outcome; on failure the screen stays open so
        // the user can try again.
        AccountManager.getInstance().unregister(getApp(), (success, info) -> {
            hideProgressDialog();

            if(success)
            {
                toastSuccess(StringRes3.delete_account_success);
                finish();
            }
            else
            {
                toastError(StringRes3.delete_account_failed);
            }
        });
    }
}
