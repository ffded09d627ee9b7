/*
 * Registration screen that collects an account, password and verification code, with the account
 * kind, email or SMS, chosen from the types AccountManager allows. sendVerifyCode and doRegister
 * both first require the agreement checkbox. Sending a code runs a captcha through
 * AccountManager.showCaptcha, then sendCaptcha, then starts a one-second countdown on the send
 * button driven by countdownSeconds. doRegister validates the inputs, packs the captcha fields
 * into a JSON string and hands everything to the presenter. The presenter reports back through
 * onRegisterSuccess or onRegisterFailed, and both callbacks hide the progress dialog that
 * doRegister showed.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.common.widgets.ClearEditText;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AnimUtil;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewHelper;
import unnamed.ViewIds2;
import unnamed.LayoutIds4;
import unnamed.IRegisterPresenter;
import unnamed.IRegisterView;
import unnamed.RegisterPresenter;

public class UnifyRegisterActivity extends AdAppCompatActivity implements IRegisterView {

    // View:
    public View rootView = null;
    public ClearEditText accountInput = null;
    public ClearEditText passwordInput = null;
    public ClearEditText captchaInput = null;
    public RadioGroup typeGroup = null;
    public RadioButton emailRadio = null;
    public RadioButton smsRadio = null;
    public View agreementHint = null;
    public AppCompatCheckBox agreementCheckBox = null;
    public Button sendCodeButton = null;
    public Button registerButton = null;
    public View reasonView = null;
    public View forgotPasswordView = null;
    public TextView userAgreementText = null;
    public TextView privacyText = null;

    // Data:
    public int countdownSeconds = 60;

    // Helper:
    public IRegisterPresenter presenter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // ====== 初始化 View ======
        setContentView(LayoutIds4.activity_unify_register);

        // 设置 Toolbar
        initToolbar();
        setTitle(StringRes3.register);

        rootView = getView(ViewIds2.root_view);
        accountInput = getView(ViewIds2.et_account);
        passwordInput = getView(ViewIds2.et_password);
        captchaInput = getView(ViewIds2.et_captcha);
        typeGroup = getView(ViewIds2.rg_register_type);
        emailRadio = getView(ViewIds2.rb_register_email);
        smsRadio = getView(ViewIds2.rb_register_sms);
        sendCodeButton = getView(ViewIds2.btn_send_code);
        registerButton = getView(ViewIds2.btn_submit);
        reasonView = getView(ViewIds2.tv_account_reason);
        forgotPasswordView = getView(ViewIds2.tv_forgot_password);

        sendCodeButton.setOnClickListener(this::sendVerifyCode);
        registerButton.setOnClickListener(this::doRegister);
        reasonView.setOnClickListener(this::showAccountReason);
        forgotPasswordView.setOnClickListener(this::openResetPassword);

        // 没有账号说明时隐藏入口
        if (StringUtils.isEmpty(app.getExtra().getString("account_reason"))) {
            reasonView.setVisibility(View.GONE);
        }

        agreementHint = getView(ViewIds2.ll_agreement);
        agreementCheckBox = getView(ViewIds2.cb_agreement);
        userAgreementText = getView(ViewIds2.tv_user_agreement);
        privacyText = getView(ViewIds2.tv_privacy_policy);

        // 添加下划线
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        userAgreementText.setOnClickListener(this::openUserAgreement);
        privacyText.setOnClickListener(this::openPrivacyPolicy);

        // ====== 创建 Presenter 对象 ======
        presenter = new RegisterPresenter(getApp(), this);

        // 初始化注册方式选择
        typeGroup.setVisibility(View.GONE);
        // Every choice starts hidden and unchecked so that only the types enabled below appear;
        // the group itself stays hidden unless at least two are enabled.
        emailRadio.setVisibility(View.GONE);
        smsRadio.setVisibility(View.GONE);
        emailRadio.setChecked(false);
        smsRadio.setChecked(false);

        // Only swaps the account hint to match the selected type.
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == ViewIds2.rb_register_email) {
                accountInput.setHint(StringRes3.hint_email);
            } else if (checkedId == ViewIds2.rb_register_sms) {
                accountInput.setHint(StringRes3.hint_phone);
            }
        });
        // When both types are allowed, SMS is checked first and email afterwards, so email ends up
        // selected with the email hint, and enableTypeCt reaches 2, which shows the group. When
        // neither is allowed, no radio is checked and type later stays null.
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

    /**
     * Clears focus from all three inputs, hides the soft keyboard for each and parks focus on the
     * agreement row so no input takes it back.
     */
    private void hideKeyboard() {
        accountInput.clearFocus();
        passwordInput.clearFocus();
        captchaInput.clearFocus();
        ViewHelper.hideKeyboard(accountInput);
        ViewHelper.hideKeyboard(passwordInput);
        ViewHelper.hideKeyboard(captchaInput);
        agreementHint.requestFocus();
    }

    /**
     * Returns true when the action must stop. It shows the warning and shakes the agreement row
     * itself, so callers only hide the keyboard and return.
     */
    private boolean isAgreementUnchecked() {
        if (!agreementCheckBox.isChecked()) {
            toastWarning(StringRes3.please_agree_terms);
            AnimUtil.shake(agreementHint);
            return true;
        }
        return false;
    }

    /**
     * Reads the same "account_reason" extra whose emptiness hides this entry in onActivityCreated;
     * an empty value shows nothing.
     */
    private void showAccountReason(View ignoredView) {
        String reason = app.getExtra().getString("account_reason");
        if (StringUtils.isNotEmpty(reason)) {
            alert(
                    getString(StringRes3.account_reason_title),
                    reason,
                    getString(StringRes3.ok)
            );
        }
    }

    // -------- 用户协议 / 隐私政策 --------

    private void openUserAgreement(View ignoredView) {
        // Both links open a URL from the app object in the in-app web view.
        AdWebViewActivity.start(this, getApp().getTermsUrl());
    }

    private void openPrivacyPolicy(View ignoredView) {
        AdWebViewActivity.start(this, getApp().getPrivacyUrl());
    }

    // -------- 注册 --------

    private void doRegister(View ignoredView) {
        if (isAgreementUnchecked()) {
            hideKeyboard();
            return;
        }
        // All three inputs are trimmed, so surrounding spaces never reach the presenter, including
        // in the password.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String captchaData = captchaInput.getText().toString().trim();
        String captchaId = null;

        Map<String, String> params = new HashMap<>();
        params.put("captchaId", captchaId);
        params.put("captchaData", captchaData);

        // Follows the checked radio; with none checked it stays null, and an empty account then
        // only shakes, with no toast.
        String type = null;
        if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_register_email) {
            type = "EMAIL";
        } else if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_register_sms) {
            type = "SMS";
        }

        // Checks run in the order account, password, code, and the first empty one stops the
        // submit with a shake and a message. For example, an empty password with a filled account
        // shakes only the password field.
        if (StringUtils.isEmpty(account)) {
            if ("EMAIL".equalsIgnoreCase(type)) {
                toastError(StringRes3.email_empty);
            } else if ("SMS".equalsIgnoreCase(type)) {
                toastError(StringRes3.phone_empty);
            }
            AnimUtil.shake(accountInput);
            return;
        } else if (StringUtils.isEmpty(password)) {
            AnimUtil.shake(passwordInput);
            toastWarning(StringRes3.password_empty);
            return;
        } else if (StringUtils.isEmpty(captchaData)) {
            AnimUtil.shake(captchaInput);
            toastWarning(StringRes3.captcha_empty);
            return;
        }

        // Added only after validation passes; the map then holds captchaId, captchaData and
        // captchaType, which fastjson serializes into the string given to the presenter.
        params.put("captchaType", type);

        String json = JSON.toJSONString(params);
        // The dialog stays up until one of the two presenter callbacks hides it.
        showProgressDialog(StringRes3.submitting);
        presenter.register(account, password, json);
    }

    @Override
    public void onRegisterSuccess() {
        hideProgressDialog();
        // Confirming finishes this screen, logs out the current account and opens the login
        // screen.
        alert(StringRes3.register_success, StringRes3.register_success_message, StringRes3.go_login, (d, w) -> {
            finish();
            AccountManager.getInstance().logout(getApp());
            AccountManager.getInstance().openLoginActivity(this);
        });
    }

    @Override
    public void onRegisterFailed(int code, String message) {
        hideProgressDialog();
        // One format string builds both title and body: the title gets an empty suffix and the
        // body gets ": " plus the server message, e.g. ": timeout". The code is not shown.
        alert(
                getString(StringRes3.register_failed, ""),
                getString(StringRes3.register_failed, ": " + message),
                getString(StringRes3.confirm)
        );
    }

    // -------- 发送验证码 --------

    public final void sendVerifyCode(View ignoredView) {
        // Same agreement and account checks as doRegister; the password and code fields are not
        // needed to send a code.
        if (isAgreementUnchecked()) {
            hideKeyboard();
            return;
        }
        String type = null;
        if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_register_email) {
            type = "EMAIL";
        } else if (typeGroup.getCheckedRadioButtonId() == ViewIds2.rb_register_sms) {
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

        // Copy for the lambdas below, which need an effectively final value.
        String finalType = type;
        // "register" is the scene passed to the captcha step. A successful, non-blank result is
        // the token handed to sendCaptcha along with the account and type.
        AccountManager.getInstance().showCaptcha(getApp(), this, "register", (success, result) -> {
            if (success && !StringUtils.isBlank(result)) {
                showProgressDialog(StringRes3.sending_code);
                AccountManager.getInstance().sendCaptcha(getApp(), account, finalType, result, (success1, result1) -> {
                    hideProgressDialog();
                    if (success1) {
                        if (result1 != null) {
                            // A non-null result from a successful send replaces the countdown
                            // length; otherwise the current countdownSeconds is used.
                            countdownSeconds = (Integer) result1;
                        }
                        toastSuccess(StringRes3.code_sent);
                        runOnSafeUiThread(this::tickCountdown);
                    } else {
                        toastError(result1.toString());
                    }
                });
            } else {
                // A captcha failure shows its reason in parentheses, e.g. "(expired)", or no
                // suffix when the result is empty.
                String str = StringUtils.isEmpty(result) ? "" : "(" + result + ")";
                toastError(getString(StringRes3.captcha_failed, str));
            }
        });
    }

    // -------- 验证码倒计时 --------

    public final void tickCountdown() {
        // Decrements before drawing, so starting from 60 the button shows "59s" at once, then one
        // second less per posted tick. At 0 the "get code" label returns; the button stays
        // disabled while the count is above 0.
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            sendCodeButton.setText(StringRes3.get_code);
        } else {
            sendCodeButton.setText(countdownSeconds + "s");
            sendCodeButton.postDelayed(this::tickCountdown, 1000);
        }
        sendCodeButton.setEnabled(countdownSeconds <= 0);
    }

    private void openResetPassword(View ignoredView) {
        // Finishes this screen before starting the reset screen, so back does not return to
        // registration.
        finish();
        Intent intent = new Intent(this, UnifyResetPwdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果存在，就不再创建，直接进去
        startActivity(intent); // 跳转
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
