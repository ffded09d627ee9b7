/*
 * Password-reset screen that mirrors the registration flow without an agreement checkbox: the user
 * picks email or SMS, requests a code, enters a new password and submits. sendVerifyCode runs
 * AccountManager's captcha for the "resetpwd" scene, sends the code and starts the button
 * countdown held in countdownSeconds. doResetPassword validates the inputs, packs the captcha
 * fields as JSON and calls the presenter. The presenter's onResetPasswordSuccess or
 * onResetPasswordFailed callback hides the progress dialog, and success leads to logout and the
 * login screen.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.common.widgets.ClearEditText;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AnimUtil;
import unnamed.Logger;
import unnamed.ResetPasswordLoginPresenter;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;
import unnamed.LayoutIds4;
import unnamed.IResetPasswordPresenter;
import unnamed.IResetPasswordView;

public class UnifyResetPwdActivity extends AdAppCompatActivity implements IResetPasswordView {
    public static final Logger LOG = Logger.getLogger(UnifyResetPwdActivity.class);

    // View:
    public View rootView = null;
    public ClearEditText accountInput = null;
    public ClearEditText newPasswordInput = null;
    public ClearEditText captchaInput = null;
    public RadioGroup typeGroup = null;
    public RadioButton emailRadio = null;
    public RadioButton smsRadio = null;
    public Button sendCodeButton = null;
    public Button submitButton = null;

    // Data:
    public int countdownSeconds = 60;

    // Helper:
    public IResetPasswordPresenter presenter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // ====== 初始化 View ======
        setContentView(LayoutIds4.activity_unify_reset_pwd);

        // 设置 Toolbar
        initToolbar();
        setTitle(StringRes3.reset_password);

        rootView = getView(ViewIds2.root_view);
        accountInput = getView(ViewIds2.et_account);
        newPasswordInput = getView(ViewIds2.et_password);
        captchaInput = getView(ViewIds2.et_captcha);
        typeGroup = getView(ViewIds2.rg_reset_type);
        emailRadio = getView(ViewIds2.rb_reset_email);
        smsRadio = getView(ViewIds2.rb_reset_sms);
        sendCodeButton = getView(ViewIds2.btn_send_code);
        submitButton = getView(ViewIds2.btn_submit);

        sendCodeButton.setOnClickListener(this::sendVerifyCode);
        submitButton.setOnClickListener(this::doResetPassword);

        // ====== 创建 Presenter 对象 ======
        presenter = new ResetPasswordLoginPresenter(getApp(), this);

        // 初始化找回方式选择
        typeGroup.setVisibility(View.GONE);
        // Every choice starts hidden and unchecked; the same canRegister checks used on the
        // registration screen decide which channels appear.
        emailRadio.setVisibility(View.GONE);
        smsRadio.setVisibility(View.GONE);
        emailRadio.setChecked(false);
        smsRadio.setChecked(false);

        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == ViewIds2.rb_reset_email) {
                accountInput.setHint(StringRes3.hint_email);
            } else if (checkedId == ViewIds2.rb_reset_sms) {
                accountInput.setHint(StringRes3.hint_phone);
            }
        });
        // With both types allowed, email is checked last and wins; the group shows only when
        // enableTypeCt reaches 2.
        int enableTypeCt = 0;
        if (AccountManager.getInstance().canRegister(2)) {
            accountInput.setHint(StringRes3.hint_phone);
            smsRadio.setVisibility(View.VISIBLE);
            smsRadio.setChecked(true);
            enableTypeCt++;
        }
        if (AccountManager.getInstance().canRegister(1)) {
            accountInput.setHint(StringRes3.hint_email);
            emailRadio.setVisibility(View.VISIBLE);
            emailRadio.setChecked(true);
            enableTypeCt++;
        }
        if (enableTypeCt > 1) {
            typeGroup.setVisibility(View.VISIBLE);
        }
    }

    // -------- 重置密码 --------

    public final void doResetPassword(View ignoredView) {
        // Inputs are trimmed, then validated in the order account, new password, code.
        String account = accountInput.getText().toString().trim();
        String password = newPasswordInput.getText().toString().trim();
        String captchaData = captchaInput.getText().toString().trim();
        String captchaId = null;

        Map<String, String> params = new HashMap<>();
        params.put("captchaId", captchaId);
        params.put("captchaData", captchaData);

        String type = null;
        if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_reset_email) {
            type = "EMAIL";
        } else if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_reset_sms) {
            type = "SMS";
        }

        // The first empty field stops the submit; with no type checked, an empty account only
        // shakes, with no toast.
        if (StringUtils.isEmpty(account)) {
            if ("EMAIL".equalsIgnoreCase(type)) {
                toastError(StringRes3.email_empty);
            } else if ("SMS".equalsIgnoreCase(type)) {
                toastError(StringRes3.phone_empty);
            }
            AnimUtil.shake(accountInput);
            return;
        } else if (StringUtils.isEmpty(password)) {
            AnimUtil.shake(newPasswordInput);
            toastWarning(StringRes3.password_empty);
            return;
        } else if (StringUtils.isEmpty(captchaData)) {
            AnimUtil.shake(captchaInput);
            toastWarning(StringRes3.captcha_empty);
            return;
        }

        // Added after validation passes, then the map is serialized with fastjson for the
        // presenter.
        params.put("captchaType", type);

        String json = JSON.toJSONString(params);
        showProgressDialog(StringRes3.submitting);
        presenter.resetPassword(account, password, json);
    }

    @Override
    public void onResetPasswordSuccess() {
        hideProgressDialog();
        // Confirming finishes this screen, logs out the current account and opens the login
        // screen.
        alert(StringRes3.reset_password_success, StringRes3.reset_password_success_message, StringRes3.go_login, (d, w) -> {
            finish();
            AccountManager.getInstance().logout(getApp());
            AccountManager.getInstance().openLoginActivity(this);
        });
    }

    @Override
    public void onResetPasswordFailed(int code, String message) {
        hideProgressDialog();
        // Failure is a toast rather than an alert; the message gets a ": " prefix, and the code is
        // not shown.
        toastError(getString(StringRes3.reset_password_failed, ": " + message));
    }

    // -------- 发送验证码 --------

    private void sendVerifyCode(View ignoredView) {
        // No agreement gate here; only the account is checked before the captcha step.
        String type = null;
        if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_reset_email) {
            type = "EMAIL";
        } else if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_reset_sms) {
            type = "SMS";
        }

        String account = accountInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            if ("EMAIL".equalsIgnoreCase(type)) {
                toastError(StringRes3.email_empty);
            } else if ("SMS".equalsIgnoreCase(type)) {
                toastError(StringRes3.phone_empty);
            }
            AnimUtil.shake(accountInput);
            return;
        }

        String finalType = type;
        // Same two steps as registration under the "resetpwd" scene: the captcha first, then
        // sendCaptcha with its non-blank token.
        AccountManager.getInstance().showCaptcha(getApp(), this, "resetpwd", (success, result) -> {
            if (success && !StringUtils.isBlank(result)) {
                showProgressDialog(StringRes3.sending_code);
                AccountManager.getInstance().sendCaptcha(getApp(), account, finalType, result, (success1, result1) -> {
                    hideProgressDialog();
                    if (success1) {
                        if (result1 != null) {
                            // A server-supplied length replaces the countdown; null keeps the
                            // current value.
                            countdownSeconds = (Integer) result1;
                        }
                        toastSuccess(StringRes3.code_sent);
                        runOnSafeUiThread(this::tickCountdown);
                    } else {
                        toastError(result1.toString());
                    }
                });
            } else {
                // For example, a result of "expired" shows "(expired)", and an empty result adds
                // nothing.
                String str = StringUtils.isEmpty(result) ? "" : "(" + result + ")";
                toastError(getString(StringRes3.captcha_failed, str));
            }
        });
    }

    // -------- 验证码倒计时 --------

    private void tickCountdown() {
        // From 60 the button reads "59s" immediately and counts down once per second; it is
        // re-enabled with the "get code" label when the count reaches 0.
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            sendCodeButton.setText(StringRes3.get_code);
        } else {
            sendCodeButton.setText(countdownSeconds + "s");
            sendCodeButton.postDelayed(this::tickCountdown, 1000);
        }
        sendCodeButton.setEnabled(countdownSeconds <= 0);
    }

    /**
     * Forwards every result to AccountManager after the base handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
