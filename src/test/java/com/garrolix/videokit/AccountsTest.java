/*
 * Covers sign-in and account flows from a launcher start, each against a fresh local test server,
 * with the app's login state read through app().getAdConfig(): non-null means logged in. The tests
 * reach screens the way a user would, through the account area, the bind button and menu rows, and
 * build each started activity from the intent the app queued. The static helpers at the end are
 * shared with AccountsCentreTest: they drain or search the queue of started activities, find menu
 * rows and dialogs, and press positive buttons. Their rule is to clear older starts before a
 * click, so the next start read belongs to that click.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.answerCaptcha;
import static com.garrolix.videokit.TestSupport.app;
import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.plugins.activity.BaseDouYinEntryActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyAccountProfileActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyRegisterActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyResetPwdActivity;
import com.garrolix.videokit.activity.VKAccountCenterActivity;
import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKWelcomeActivity;
import com.garrolix.videokit.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiServer;
import unnamed.MenuEntry;
import unnamed.ViewIds;
import unnamed.ViewIds2;
import unnamed.WechatLogin;

/**
 * Accounts from the program's start: login (password with captcha, anonymous, token at start,
 * other apps' logins), register, reset password, profile and the account centre.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Fresh per test, stopped afterwards, so accounts and sent codes do not carry over between
     * tests.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void passwordLoginWithCaptchaFromAccountCentre() {
        // The account is written straight into the server, so no sign-up screen is needed first.
        addAccount("ann@example.org", "secret1");
        VKAccountCenterActivity center = openAccountCentre();
        center.findViewById(ViewIds2.btn_bind_account).performClick();
        UnifyLoginActivity login = open(UnifyLoginActivity.class);

        // Under the default server config, every one of these login controls must be visible.
        int[] methods = {ViewIds.et_account, ViewIds.et_password, ViewIds.btn_login, ViewIds.btn_anonymous_login,
                ViewIds.btn_wechat_login, ViewIds.btn_qq_login, ViewIds.btn_douyin_login, ViewIds.btn_huawei_login,
                ViewIds.btn_google_login, ViewIds.btn_facebook_login};
        for (int id : methods) {
            assertEquals("every method the config enables shows", View.VISIBLE, login.findViewById(id).getVisibility());
        }
        fill(login, "ann@example.org", "secret1");
        // The agreement box is still unchecked, so the click only warns and no captcha dialog
        // opens.
        login.findViewById(ViewIds.btn_login).performClick();
        TestSupport.idle(200);
        assertEquals("Please agree to the terms first", ShadowToast.getTextOfLatestToast());
        assertNull("no captcha without the agreement", ShadowAlertDialog.getLatestAlertDialog());

        ((CheckBox) login.findViewById(ViewIds.cb_agreement)).setChecked(true);
        // With the agreement checked, the click leads to the captcha, which answerCaptcha fills in
        // correctly.
        login.findViewById(ViewIds.btn_login).performClick();
        answerCaptcha();
        assertTrue("logged in", waitFor(() -> app().getAdConfig() != null));
        // The logged-in id must match the id the server gave this account.
        assertEquals(server.findAccount("ann@example.org").id, (long) app().getAdConfig().getAccountId());
        assertTrue(waitFor(login::isFinishing));
        // The centre that opened the login is resumed by hand, to model coming back to it; the
        // name then shows.
        VKAccountCenterActivity left = center;
        left.onResume();
        assertTrue("the centre left for the login shows the name on return",
                waitFor(() -> left.findViewById(ViewIds2.tv_username).getVisibility() == View.VISIBLE));

        // A centre built afresh while logged in hides the bind button and shows the user name.
        center = Robolectric.buildActivity(VKAccountCenterActivity.class).setup().get();
        assertEquals(View.GONE, center.findViewById(ViewIds2.btn_bind_account).getVisibility());
        assertEquals("ann@example.org", ((TextView) center.findViewById(ViewIds2.tv_username)).getText().toString());
    }

    @Test
    public void loginMethodsFollowTheConfig() {
        // With both flags false, the password and anonymous controls are hidden, but the other
        // apps' logins stay.
        server.testConfig.put("can_pwd_login", false);
        server.testConfig.put("can_annm_login", false);
        UnifyLoginActivity login = loginScreen("", "");
        for (int id : new int[]{ViewIds.et_account, ViewIds.btn_login, ViewIds.tv_register, ViewIds.btn_anonymous_login}) {
            assertEquals(View.GONE, login.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.btn_qq_login).getVisibility());
    }

    @Test
    public void wrongPasswordOrWrongCaptchaFails() {
        addAccount("bob@example.org", "secret1");
        // Wrong password with a correctly answered captcha: the server's refusal shows in the
        // toast and no login results.
        UnifyLoginActivity login = loginScreen("bob@example.org", "wrong");
        login.findViewById(ViewIds.btn_login).performClick();
        answerCaptcha();
        assertTrue(waitFor(() -> "Login failed: Wrong account or password".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(app().getAdConfig());

        // Second attempt with the right password, this time answering the captcha with "0".
        fill(login, "bob@example.org", "secret1");
        login.findViewById(ViewIds.btn_login).performClick();
        assertTrue(waitFor(() -> captchaDialog() != null));
        AlertDialog captcha = captchaDialog();
        ((TextView) shadowOf(captcha).getView()).setText("0");
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result of this wait is not checked; the assertion on the next line does the
        // checking.
        waitFor(() -> "Login failed: The captcha is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Login failed: The captcha is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(app().getAdConfig());
        // A failed login leaves the login screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void anonymousLogin() {
        UnifyLoginActivity login = loginScreen("", "");
        login.findViewById(ViewIds.btn_anonymous_login).performClick();
        // Anonymous login asks for confirmation first; pressing positive creates a guest account.
        Dialog confirm = latestDialog();
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("logged in", waitFor(() -> app().getAdConfig() != null));
        ApiServer.Account account = server.accounts.get(app().getAdConfig().getAccountId());
        // The guest account is found by its id on the server and has no user name.
        assertNull("a guest account has no user name", account.username);
        assertTrue(waitFor(login::isFinishing));
    }

    @Test
    public void tokenLoginAtNextStart() {
        TestSupport.passWelcome();
        TestSupport.registerAndLogin(server, "cid@example.org", "secret1");
        long id = app().getAdConfig().getAccountId();
        // Clears only the in-memory login, so the token the app saved is all that is left to log
        // in with.
        app().setAdConfig(null);

        // A launcher start with the agreement already accepted; the app logs in again with the
        // saved token.
        restart();
        assertTrue("logged in again with the saved token", waitFor(() -> app().getAdConfig() != null));
        assertEquals(id, (long) app().getAdConfig().getAccountId());
    }

    @Test
    public void otherAppLoginsEndNotInstalled() {
        UnifyLoginActivity login = loginScreen("", "");
        int[] buttons = {ViewIds.btn_wechat_login, ViewIds.btn_qq_login, ViewIds.btn_douyin_login, ViewIds.btn_huawei_login,
                ViewIds.btn_google_login, ViewIds.btn_facebook_login};
        List<String> toasts = new ArrayList<>();
        for (int id : buttons) {
            // Reset before each click, so the wait sees the toast this button caused and not the
            // previous one.
            ShadowToast.reset();
            login.findViewById(id).performClick();
            assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        // Each app is missing under Robolectric; the QQ message comes from a string resource, not
        // a literal.
        assertEquals("[WeChat is not installed, " + app().getString(unnamed.ResIdPair.SECOND_RES_ID)
                + ", Douyin is not installed, Huawei account is not available, Google sign-in is not available, Facebook is not installed]", toasts.toString());
        assertNull(app().getAdConfig());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerThenBackToLogin() {
        UnifyLoginActivity login = loginScreen("", "");
        // The register screen offers both email and phone; this test signs up with an email and a
        // password.
        login.findViewById(ViewIds.tv_register).performClick();
        UnifyRegisterActivity register = open(UnifyRegisterActivity.class);
        assertEquals("email and phone both offered", View.VISIBLE, register.findViewById(ViewIds2.rg_register_type).getVisibility());
        ((TextView) register.findViewById(ViewIds2.et_account)).setText("dan@example.org");
        ((TextView) register.findViewById(ViewIds2.et_password)).setText("secret1");
        ((CheckBox) register.findViewById(ViewIds2.cb_agreement)).setChecked(true);
        // Sending the code needs a captcha first; the server then records the code it sent for the
        // address.
        register.findViewById(ViewIds2.btn_send_code).performClick();
        answerCaptcha();
        assertTrue("the code is sent", waitFor(() -> server.sentCode("dan@example.org") != null));
        ((TextView) register.findViewById(ViewIds2.et_captcha)).setText(server.sentCode("dan@example.org"));
        register.findViewById(ViewIds2.btn_submit).performClick();
        assertTrue("registered", waitFor(() -> server.findAccount("dan@example.org") != null));
        // The server stores the password exactly as typed.
        assertEquals("secret1", server.findAccount("dan@example.org").password);
        // Confirming the success dialog returns to the login screen and finishes the register
        // screen.
        positive(latestDialog());
        open(UnifyLoginActivity.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        // The account exists first with password "old1"; a reset with an emailed code replaces it
        // with "new2".
        addAccount("eve@example.org", "old1");
        UnifyLoginActivity login = loginScreen("", "");
        login.findViewById(ViewIds.tv_reset_password).performClick();
        UnifyResetPwdActivity reset = open(UnifyResetPwdActivity.class);
        ((TextView) reset.findViewById(ViewIds2.et_account)).setText("eve@example.org");
        ((TextView) reset.findViewById(ViewIds2.et_password)).setText("new2");
        reset.findViewById(ViewIds2.btn_send_code).performClick();
        answerCaptcha();
        assertTrue(waitFor(() -> server.sentCode("eve@example.org") != null));
        ((TextView) reset.findViewById(ViewIds2.et_captcha)).setText(server.sentCode("eve@example.org"));
        reset.findViewById(ViewIds2.btn_submit).performClick();
        assertTrue("password reset", waitFor(() -> "new2".equals(server.findAccount("eve@example.org").password)));
        positive(latestDialog());
        // The login screen reopened after the reset must accept the new password.
        UnifyLoginActivity again = open(UnifyLoginActivity.class);
        fill(again, "eve@example.org", "new2");
        ((CheckBox) again.findViewById(ViewIds.cb_agreement)).setChecked(true);
        again.findViewById(ViewIds.btn_login).performClick();
        answerCaptcha();
        assertTrue("logged in with the new password", waitFor(() -> app().getAdConfig() != null));
    }

    @Test
    public void profileShowsAccountLogoutAndDelete() {
        TestSupport.passWelcome();
        TestSupport.registerAndLogin(server, "fay@example.org", "secret1");
        // Built with no intent, as a fresh centre while logged in; entry 14 opens the profile.
        VKAccountCenterActivity center = Robolectric.buildActivity(VKAccountCenterActivity.class).setup().get();
        clickMenu(center, 14);
        UnifyAccountProfileActivity profile = open(UnifyAccountProfileActivity.class);
        assertEquals(String.valueOf(app().getAdConfig().getUserId()), ((TextView) profile.findViewById(ViewIds2.tv_user_id)).getText().toString());
        assertEquals("fay@example.org", ((TextView) profile.findViewById(ViewIds2.tv_nickname)).getText().toString());

        // Logout, once confirmed, clears the login and closes the profile.
        profile.findViewById(ViewIds2.layout_logout).performClick();
        positive(latestDialog());
        assertNull("logged out", app().getAdConfig());
        assertTrue(profile.isFinishing());

        // Logs in again, because deleting needs a logged-in profile; the server then has no such
        // account.
        TestSupport.login("fay@example.org", "secret1");
        profile = Robolectric.buildActivity(UnifyAccountProfileActivity.class).setup().get();
        profile.findViewById(ViewIds2.btn_delete_account).performClick();
        positive(latestDialog());
        assertTrue("account deleted", waitFor(() -> app().getAdConfig() == null));
        assertNull(server.findAccount("fay@example.org"));
    }

    @Test
    public void weChatAndDouyinEntriesForwardTheirResult() {
        UnifyLoginActivity login = loginScreen("", "");
        // WeChat answers a login request the app sent while WeChat was there: the request is pending.
        ((WechatLogin) AccountManager.getInstance().wxLogin).loginCallback = login;
        // Builds the login response WeChat would return, with a success code and an auth code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The entry screen reads the response from this bundle, sent to the app's own package.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Sending the response queues the app's WeChat entry screen, which hands it on and
        // finishes at once.
        assertTrue(MMessageActV2.send(app(), args));
        WXEntryActivity entry = open(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertTrue("the code went on to the server's WeChat login, which refuses it here",
                waitFor(() -> "Login failed: The request was rejected".equals(ShadowToast.getTextOfLatestToast())));

        // The Douyin entry, given a response of params type 2, finishes at once and no login
        // results.
        BaseDouYinEntryActivity douyin = Robolectric.buildActivity(BaseDouYinEntryActivity.class,
                new Intent().putExtra("_bytedance_params_type", 2)).setup().get();
        assertTrue(douyin.isFinishing());
        assertNull(app().getAdConfig());
    }

    // ---- helpers ----

    /** A later start from the launcher: the agreement is accepted already. */
    static void restart() {
        // Discards earlier starts, so the check below sees only what this launch queued.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier starts
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), VKWelcomeActivity.class.getName());
        Robolectric.buildActivity(VKWelcomeActivity.class, launcher).setup();
        // The welcome screen, with the agreement already accepted, must go on to the main screen.
        startedOf(VKMainActivity.class);
    }

    private void addAccount(String user, String password) {
        // Starts from an empty JSON object; user name, password and nickname are then set directly
        // on the account.
        ApiServer.Account account = server.newAccount(new com.alibaba.fastjson.JSONObject());
        account.username = user;
        account.password = password;
        account.nickname = user;
    }

    /** From the launcher to the main screen, then its account area. */
    static VKAccountCenterActivity openAccountCentre() {
        // Gets past the welcome screen, then builds the main screen from the intent it returns.
        Intent main = TestSupport.passWelcome();
        VKMainActivity mainActivity = Robolectric.buildActivity(VKMainActivity.class, main).setup().get();
        mainActivity.findViewById(ViewIds.v_account).performClick();
        return open(VKAccountCenterActivity.class);
    }

    /**
     * Opens the login from a fresh centre's bind button and checks the agreement, so a login click
     * goes straight to the captcha.
     */
    static UnifyLoginActivity loginScreen(String user, String password) {
        VKAccountCenterActivity center = openAccountCentre();
        center.findViewById(ViewIds2.btn_bind_account).performClick();
        UnifyLoginActivity login = open(UnifyLoginActivity.class);
        fill(login, user, password);
        ((CheckBox) login.findViewById(ViewIds.cb_agreement)).setChecked(true);
        return login;
    }

    private static void fill(UnifyLoginActivity login, String user, String password) {
        ((TextView) login.findViewById(ViewIds.et_account)).setText(user);
        ((TextView) login.findViewById(ViewIds.et_password)).setText(password);
    }

    /** Waits for the app to start the given screen (other starts before it are passed over) and builds it. */
    static <T extends Activity> T open(Class<T> type) {
        // Queued starts of other screens are consumed along the way.
        return Robolectric.buildActivity(type, startedOf(type)).setup().get();
    }

    static Intent startedOf(Class<?> type) {
        Intent[] found = new Intent[1];
        // Each poll drains the queue, matching on the full class name; intents that do not match
        // are lost. Fails if the screen is never started.
        assertTrue(type.getSimpleName() + " is started", waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** The intent of the next started activity (passing over none). */
    static Intent started() {
        Intent[] found = new Intent[1];
        // Returns the first queued start, whatever screen it is; fails if none comes within the
        // wait.
        assertTrue("an activity is started", waitFor(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null));
        return found[0];
    }

    static void clickMenu(VKAccountCenterActivity center, int id) {
        // Empties older starts, so started() after this click reads only what the click caused.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // starts before this click are not its result
        }
        int index = -1;
        // The loop does not stop at the first match, so if ids repeat, the last row with this id
        // is used.
        for (int i = 0; i < center.mItems.size(); i++) {
            if (((MenuEntry) center.mItems.get(i)).getId() == id) index = i;
        }
        assertTrue("menu entry " + id + " shows", index >= 0);
        RecyclerView list = center.findViewById(ViewIds2.rv_list);
        // Rows off screen have no view holder, so the list scrolls there and waits 50 ms for
        // layout before looking it up.
        list.scrollToPosition(index);
        TestSupport.idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        assertNotNull("row " + id + " is laid out", holder);
        holder.itemView.performClick();
    }

    static Dialog latestDialog() {
        // Waits for a showing dialog and passes over LoadingDialog, so a progress spinner is never
        // returned as the result.
        assertTrue("a dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof unnamed.LoadingDialog)));
        return ShadowDialog.getLatestDialog();
    }

    static void positive(Dialog dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(50);
    }

    static AlertDialog captchaDialog() {
        // Returns the showing dialog only when its title starts with "Type the code", otherwise
        // null, so it can be polled.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getTitle()).startsWith("Type the code") ? dialog : null;
    }
}
