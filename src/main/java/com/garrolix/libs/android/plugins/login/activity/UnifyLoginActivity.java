/*
 * Builds a login screen that shows only the controls for login plugins that AccountManager reports
 * as enabled, then runs each login in two stages. A button handler checks the agreement box, opens
 * a progress dialog and asks AccountManager to run a plugin by numeric id. The plugin's output
 * arrives in onPluginResult, which passes the codes or fields to the LoginMethods instance for the
 * account login. The activity is handed to both as its listener. The onLogin* overrides toast the
 * outcome, hide the progress dialog and, on success, close the screen.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.libs.android.common.widgets.ClearEditText;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdConfig;
import unnamed.AccountManager;
import unnamed.AnimUtil;
import unnamed.LayoutIds;
import unnamed.LoginApi;
import unnamed.LoginListener;
import unnamed.LoginMethods;
import unnamed.PluginCallback;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ViewHelper;
import unnamed.ViewIds;

public class UnifyLoginActivity extends AdAppCompatActivity implements PluginCallback, LoginListener
{
    public View accountLayout = null;
    public ClearEditText accountInput = null;
    public ClearEditText passwordInput = null;
    public View loginButton = null;

    public View wechatButton = null;
    public View qqButton = null;
    public View douyinButton = null;
    public View huaweiButton = null;
    public View googleButton = null;
    public View facebookButton = null;
    public View anonymousButton = null;
    public View registerView = null;
    public View resetPwdView = null;

    public View agreementView = null;
    public AppCompatCheckBox agreementCheckBox = null;

    public TextView userAgreementText = null;
    public TextView privacyText = null;
    public TextView accountReasonText = null;

    /**
     * Created at the end of onActivityCreated, and used only by onPluginResult for the second
     * login stage.
     */
    public LoginMethods loginMethods = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        setContentView(LayoutIds.activity_unify_login);
        initToolbar();
        setTitle(StringRes.login_title);

        accountLayout = getView(ViewIds.account_layout);
        accountInput = getView(ViewIds.et_account);
        passwordInput = getView(ViewIds.et_password);
        loginButton = getView(ViewIds.btn_login);

        wechatButton = getView(ViewIds.btn_wechat_login);
        qqButton = getView(ViewIds.btn_qq_login);
        douyinButton = getView(ViewIds.btn_douyin_login);
        huaweiButton = getView(ViewIds.btn_huawei_login);
        googleButton = getView(ViewIds.btn_google_login);
        facebookButton = getView(ViewIds.btn_facebook_login);
        anonymousButton = getView(ViewIds.btn_anonymous_login);

        registerView = getView(ViewIds.tv_register);
        resetPwdView = getView(ViewIds.tv_reset_password);
        accountReasonText = getView(ViewIds.tv_account_reason);
        registerView.setOnClickListener(this::openRegister);
        resetPwdView.setOnClickListener(this::openResetPassword);
        accountReasonText.setOnClickListener(this::showAccountReason);

        agreementView = getView(ViewIds.agreement_layout);
        agreementCheckBox = getView(ViewIds.cb_agreement);
        userAgreementText = getView(ViewIds.tv_user_agreement);
        privacyText = getView(ViewIds.tv_privacy_policy);

        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.setOnClickListener(this::openUserAgreement);
        privacyText.setOnClickListener(this::openPrivacyPolicy);

        // Every login control starts hidden, and the plugin checks below reveal only the enabled
        // ones, so a disabled plugin never shows a button or gets a listener.
        accountLayout.setVisibility(View.GONE);
        accountInput.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);

        registerView.setVisibility(View.GONE);
        resetPwdView.setVisibility(View.GONE);
        wechatButton.setVisibility(View.GONE);
        qqButton.setVisibility(View.GONE);
        douyinButton.setVisibility(View.GONE);
        huaweiButton.setVisibility(View.GONE);
        googleButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.GONE);
        anonymousButton.setVisibility(View.GONE);

        String accountReason = app.getExtra().getString("account_reason");
        // The reason link is hidden when no text is configured; showAccountReason reads the same
        // extra value again.
        if (StringUtils.isEmpty(accountReason))
        {
            accountReasonText.setVisibility(View.GONE);
        }

        // Plugin id 6 drives the account and password form, and the same id is used by
        // loginWithCaptcha, onPluginResult and onLoginSuccess.
        if (AccountManager.getInstance().isPluginEnabled(6))
        {
            accountLayout.setVisibility(View.VISIBLE);
            accountInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);

            registerView.setVisibility(View.VISIBLE);
            resetPwdView.setVisibility(View.VISIBLE);

            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this::loginWithCaptcha);

            // Pre-fills the stored username only when the field is empty, so text already in the
            // field is kept.
            if (StringUtils.isEmpty(accountInput.getText().toString()))
            {
                accountInput.setText(AccountManager.getInstance().getUsername(getApp()));
            }
        }

        if (AccountManager.getInstance().isPluginEnabled(1))
        {
            wechatButton.setVisibility(View.VISIBLE);
            wechatButton.setOnClickListener(this::loginWechat);
        }
        if (AccountManager.getInstance().isPluginEnabled(2))
        {
            qqButton.setVisibility(View.VISIBLE);
            qqButton.setOnClickListener(this::loginQq);
        }
        if (AccountManager.getInstance().isPluginEnabled(7))
        {
            douyinButton.setVisibility(View.VISIBLE);
            douyinButton.setOnClickListener(this::loginDouyin);
        }
        if (AccountManager.getInstance().isPluginEnabled(10))
        {
            huaweiButton.setVisibility(View.VISIBLE);
            huaweiButton.setOnClickListener(this::loginHuawei);
        }
        if (AccountManager.getInstance().isPluginEnabled(4))
        {
            googleButton.setVisibility(View.VISIBLE);
            googleButton.setOnClickListener(this::loginGoogle);
        }
        if (AccountManager.getInstance().isPluginEnabled(5))
        {
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.setOnClickListener(this::loginFacebook);
        }
        if (AccountManager.getInstance().isPluginEnabled(9))
        {
            anonymousButton.setVisibility(View.VISIBLE);
            anonymousButton.setOnClickListener(this::confirmAnonymousLogin);
        }

        // Built after the views are bound, before any plugin result can arrive.
        loginMethods = new LoginApi(getApp(), this);
    }

    public final void loginWithCaptcha(View view)
    {
        // Every login entry point starts with this gate; when the box is unchecked, it warns and
        // moves focus off the inputs.
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        // The values are trimmed here, so a field holding only spaces counts as empty.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (StringUtils.isEmpty(account))
        {
            AnimUtil.shake(accountInput);
            toastWarning(StringRes.account_required);
            return;
        }

        if (StringUtils.isEmpty(password))
        {
            AnimUtil.shake(passwordInput);
            toastWarning(StringRes.password_required);
            return;
        }

        // The captcha step runs before any progress dialog is shown, so the failure branch has
        // nothing to hide.
        AccountManager.getInstance().showCaptcha(getApp(), this, "login", (success, captchaCode) -> {

            // A whitespace-only code fails the isBlank test but is still shown in the message. For
            // example, code "E1" gives "(E1)", and a null or empty code gives an empty suffix.
            if (!success || StringUtils.isBlank(captchaCode))
            {
                String error = StringUtils.isEmpty(captchaCode) ? "" : ("(" + captchaCode + ")");
                toastError(getString(StringRes.captcha_failed, error));
                return;
            }

            showProgressDialog(StringRes.authorizing);

            Map<String, String> extra = new HashMap<String, String>();
            // These three keys carry the trimmed values, which onPluginResult reads back under the
            // same names for loginPassword.
            extra.put("KAI1", account);
            extra.put("KPD1", password);
            extra.put("KCPC1", captchaCode);
            AccountManager.getInstance().loginWithPlugin(this, 6, extra, this);
        });

    }

    // 注册
    public final void openRegister(View view)
    {
        startActivity(new Intent(this, UnifyRegisterActivity.class));
    }

    // 重置密码
    public final void openResetPassword(View view)
    {
        startActivity(new Intent(this, UnifyResetPwdActivity.class));
    }

    public final void confirmAnonymousLogin(View view)
    {
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        // Anonymous login asks for confirmation; the progress dialog and plugin 9 start only after
        // Confirm is pressed.
        alert(StringRes.anonymous_login_title, StringRes.anonymous_login_message, StringRes.confirm, (dialog, which) -> {

            showProgressDialog(StringRes.authorizing);
            Map<String, String> extra = new HashMap<String, String>();
            // The empty map is passed as is; anonymous login, like the social logins, sends no
            // extra fields.
            AccountManager.getInstance().loginWithPlugin(this, 9, extra, this);

        }, StringRes.cancel);
    }

    public final void loginDouyin(View view)
    {
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        showProgressDialog(StringRes.authorizing);
        Map<String, String> extra = new HashMap<String, String>();
        AccountManager.getInstance().loginWithPlugin(this, 7, extra, this);
    }

    // 显示账号说明
    public final void showAccountReason(View view)
    {
        String accountReason = app.getExtra().getString("account_reason");
        // Guards against the link being tapped when the text is empty, even though the link is
        // hidden in that case.
        if (StringUtils.isNotEmpty(accountReason))
        {
            alert(getString(StringRes.account_reason_title), accountReason, getString(StringRes.ok));
        }
    }

    public final void loginFacebook(View view)
    {
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        showProgressDialog(StringRes.authorizing);
        Map<String, String> extra = new HashMap<String, String>();
        AccountManager.getInstance().loginWithPlugin(this, 5, extra, this);
    }

    public final void loginGoogle(View view)
    {
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        showProgressDialog(StringRes.authorizing);
        Map<String, String> extra = new HashMap<String, String>();
        AccountManager.getInstance().loginWithPlugin(this, 4, extra, this);
    }

    public final void loginHuawei(View view)
    {
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        showProgressDialog(StringRes.authorizing);
        Map<String, String> extra = new HashMap<String, String>();
        AccountManager.getInstance().loginWithPlugin(this, 10, extra, this);
    }

    public final void loginQq(View view)
    {
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        showProgressDialog(StringRes.authorizing);
        Map<String, String> extra = new HashMap<String, String>();
        AccountManager.getInstance().loginWithPlugin(this, 2, extra, this);
    }

    public final void loginWechat(View view)
    {
        if (isAgreementMissing())
        {
            clearInputFocus();
            return;
        }

        showProgressDialog(StringRes.authorizing);
        Map<String, String> extra = new HashMap<String, String>();
        AccountManager.getInstance().loginWithPlugin(this, 1, extra, this);
    }

    public final void openPrivacyPolicy(View view)
    {
        AdWebViewActivity.start(this, getApp().getPrivacyUrl());
    }

    public final void openUserAgreement(View view)
    {
        AdWebViewActivity.start(this, getApp().getTermsUrl());
    }

    /**
     * Besides returning the result, this shows a warning toast and shakes the agreement row, so
     * callers only need to clear focus and return.
     */
    public final boolean isAgreementMissing()
    {
        if (!agreementCheckBox.isChecked())
        {
            toastWarning(StringRes.agree_terms_first);
            AnimUtil.shake(agreementView);
            return true;
        }
        return false;
    }

    /**
     * Drops focus from both inputs and hides the keyboard, then puts focus on the agreement row so
     * the shake is seen.
     */
    public final void clearInputFocus()
    {
        accountInput.clearFocus();
        passwordInput.clearFocus();
        ViewHelper.hideKeyboard(accountInput);
        ViewHelper.hideKeyboard(passwordInput);
        agreementView.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to AccountManager after the base handling, so plugins
        // that finish through another activity can deliver their result.
        AccountManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPluginResult(int loginPluginId, Map<String, Object> data)
    {
        // The dialog text changes from authorizing to logging in, marking the second stage; the
        // dialog stays open until an onLogin* override or the default branch hides it.
        showProgressDialog(StringRes.logging_in);
        switch (loginPluginId)
        {
            case 1:
                loginMethods.loginWechat((String) data.get("WEIXIN_LOGIN_CODE"));
                break;
            case 2:
                loginMethods.loginQq((String) data.get("QQ_LOGIN_CODE"));
                break;
            case 7:
                loginMethods.loginBytedance((String) data.get("DOUYIN_AUTH_CODE"), (String) data.get("DOUYIN_GRANTED_PERMISSIONS"));
                break;
            case 10:
                loginMethods.loginHuawei((String) data.get("HUAWEI_LOGIN_CODE"));
                break;
            case 4:
                // The fields are read under the plugin's own key names and passed through without
                // checks.
                String ga05 = (String) data.get("GA05");
                String ga06 = (String) data.get("GA06");
                loginMethods.loginGoogle(ga05, ga06);
                break;
            case 5:
                String fb01 = (String) data.get("FB01");
                String fb02 = (String) data.get("FB02");
                String fb03 = (String) data.get("FB03");
                String picture = (String) data.get("FB04");
                String email = (String) data.get("FB05");
                loginMethods.loginFacebook(fb01, fb02, fb03, picture, email);
                break;
            case 9:
                loginMethods.loginAnonymous();
                break;
            case 6:
                // Reads back the three values that loginWithCaptcha stored.
                loginMethods.loginPassword((String) data.get("KAI1"), (String) data.get("KPD1"), (String) data.get("KCPC1"));
                break;
            // An unknown plugin id ends the flow here: the generic error is shown and the progress
            // dialog is closed.
            default:
                toastError(StringRes.login_error);
                hideProgressDialog();
                break;
        }
    }

    @Override
    public void onLoginError(int loginPluginId, String errorMessage)
    {
        // The message is shown after a colon inside the login_failed text.
        toastError(getString(StringRes.login_failed, ": " + errorMessage));
        hideProgressDialog();
    }

    @Override
    public void onLoginFailed(int loginPluginId, int stateCode, String message)
    {
        // Only three state codes produce a toast. For code 2 a non-empty message goes on a new
        // line, for example "bad password" becomes "\r\nbad password". Code 1 shows the generic
        // error, code 7 shows the raw message, and any other code only closes the dialog.
        if (stateCode == 2)
        {
            if (StringUtils.isEmpty(message))
            {
                message = "";
            }
            else
            {
                message = "\r\n" + message;
            }
            toastError(getString(StringRes.login_failed, message));
        }
        else if (stateCode == 1)
        {
            toastError(StringRes.login_error);
        }
        else if (stateCode == 7)
        {
            toastError(message);
        }
        hideProgressDialog();
    }

    @Override
    public void onLoginSuccess(int loginPluginId, AdConfig adConfig)
    {
        if (loginPluginId == 6)//账号密码登录
        {
            // Saves the current field text, which is not trimmed and may differ from the trimmed
            // values sent at login.
            runOnSafeUiThread(() -> {
                AccountManager.getInstance().saveUsername(this.getApp(), accountInput.getText().toString());
                AccountManager.getInstance().savePassword(this.getApp(), passwordInput.getText().toString());
            });
        }
        // Every plugin ends here by closing the dialog, toasting success and finishing the
        // activity.
        hideProgressDialog();
        toastSuccess(StringRes.login_success);
        // 成功后关闭
        finish();
    }
}
