/*
 * Drives the account centre end to end under Robolectric against a local test server that each
 * test starts fresh and stops afterwards. Each test logs in, reaches the centre through the main
 * screen's account area, then acts on the views and checks both the screen and the server's own
 * records. The account centre checks cover the header, the sign-in reward, refresh on return, and
 * every menu target, plus redeem codes, paged score history, a mall order, push messages, customer
 * service and charging score for a feature. The shared helpers in AccountsTest drain the queue of
 * started activities, so each test reads only the starts its own clicks cause.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.AccountsTest.clickMenu;
import static com.garrolix.videokit.AccountsTest.latestDialog;
import static com.garrolix.videokit.AccountsTest.open;
import static com.garrolix.videokit.AccountsTest.positive;
import static com.garrolix.videokit.AccountsTest.started;
import static com.garrolix.videokit.AccountsTest.startedOf;
import static com.garrolix.videokit.TestSupport.app;
import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyKefuActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyPushMessageActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyScoreListActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyScoreMallActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyScoreMallCartActivity;
import com.garrolix.videokit.activity.VKAccountCenterActivity;
import com.garrolix.videokit.activity.VKMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiServer;
import unnamed.MenuEntry;
import unnamed.ViewIds;
import unnamed.ViewIds2;

/**
 * The account centre and what it opens: header, sign-in, badge and menu, redeem, score history,
 * score mall, push messages, customer service; and the score charged after a feature.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsCentreTest {

    /**
     * A new server is started before each test and stopped after it, so no test sees another's
     * accounts, orders or codes.
     */
    private ApiServer server;
    /**
     * Unique per test because it is built from System.nanoTime(), so registering it never collides
     * with an account left from an earlier run.
     */
    private String user;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        user = "u" + System.nanoTime() + "@example.org";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void headerSignInRefreshBadgeAndMenu() {
        // These extras go on the server before login so the config the app loads already carries
        // them; the expected menu list below is checked with them present.
        server.testExtra.put("wx_corp_id", "corp1");
        server.testExtra.put("wx_corp_kefu_url", "https://work.weixin.qq.com/kfid/kf1");
        server.testExtra.put("feedback_qq_group_key", "group1");
        Intent main = TestSupport.passWelcome();
        TestSupport.registerAndLogin(server, user, "secret1");
        // A 30-unit VIP mark on the account is what makes the header read "VIP" once it loads.
        server.markVip(server.findAccount(user).id, 30);
        // One unread message is stored before the centre opens, so the toolbar's message dot has
        // something to show.
        addMessage("Hello", "Welcome", 0, null);
        ActivityController<VKAccountCenterActivity> controller = centre(main);
        VKAccountCenterActivity center = controller.get();

        // The header fills in asynchronously after the server answers, so the check polls instead
        // of reading once.
        assertTrue(waitFor(() -> "VIP".equals(text(center, ViewIds2.tv_vip))));
        assertEquals("0", text(center, ViewIds2.tv_ad_reward));
        assertNotNull("the toolbar's message item", center.layout_message_tip);
        assertEquals("unread message dot", View.VISIBLE, center.layout_message_tip.findViewById(ViewIds2.tv_dot).getVisibility());

        // The sign-in button takes the score from 0 to 10, and the check covers both the label and
        // the server's stored score.
        center.findViewById(ViewIds2.btn_get_ad_reward).performClick();
        assertTrue("signed in", waitFor(() -> "10".equals(text(center, ViewIds2.tv_ad_reward))));
        assertEquals("Signed in today", text(center, ViewIds2.btn_get_ad_reward));
        assertEquals(10, server.findAccount(user).score);

        // Points are added on the server only, so the screen still shows 10 until pause then
        // resume reloads it: 10 + 32 = 42.
        server.addScore(server.findAccount(user), 32, "Gift");
        controller.pause().resume();
        assertTrue("refreshed on return", waitFor(() -> "42".equals(text(center, ViewIds2.tv_ad_reward))));

        List<String> opened = new ArrayList<>();
        // Iterates over a copy of the entries, so the loop does not walk the activity's live list
        // while clicks run.
        for (Object entry : new ArrayList<>(center.mItems)) {
            int id = ((MenuEntry) entry).getId();
            if (id == 13) continue; // redeem: its dialog, see redeemCodeWithMappedErrors
            // clickMenu empties earlier starts first, so started() returns only the intent this
            // row's click produced.
            clickMenu(center, id);
            Intent intent = started();
            // Targets with a component give their class name, and others give action plus data
            // scheme. For example, "android.intent.action.VIEW" with "market:" data becomes "VIEW
            // market", a chooser with no data becomes "CHOOSER " with a trailing space, and a null
            // action gives "null mqqopensdkapi".
            String target = intent.getComponent() != null ? intent.getComponent().getShortClassName()
                    : intent.getAction() + " " + (intent.getData() != null ? intent.getData().getScheme() : "");
            // Keeps only what follows the last dot, dropping the package or the action prefix.
            opened.add(id + ":" + target.substring(target.lastIndexOf('.') + 1));
            if (id == 5) {
                // The chooser wraps the real share intent in EXTRA_INTENT; its text must carry the
                // app download path.
                String shared = ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue("the share text: " + shared, shared != null && shared.contains("/download/app.apk"));
            }
        }
        // Order and contents both count: this is the menu as the centre lists it for a logged-in
        // VIP account with the extras above.
        assertEquals("[100001:VKRecordActivity, 100002:VKWatermarkTemplatesActivity, 100003:VKFormatFormatTemplateActivity, "
                + "100006:AdFileLibraryActivity, 1:UnifyPayVipActivity, 10:UnifyScoreMallActivity, 2:UnifyOrderActivity, "
                + "9:UnifyScoreListActivity, 3:UnifyDonateActivity, 4:VIEW market, 5:CHOOSER , 14:UnifyAccountProfileActivity, "
                + "6:UnifyKefuActivity, 15:AdComplaintActivity, 8:null mqqopensdkapi, 100004:VKOtherSettingActivity, "
                + "100009:VKAboutUsActivity]", opened.toString());
    }

    @Test
    public void redeemCodeWithMappedErrors() {
        // The first redeem's message shows this code is worth 5 points.
        server.addRedeemCode("GIFT5", 0, 5);
        VKAccountCenterActivity center = centre(loggedIn()).get();
        assertEquals("Redeemed\nPoints added: 5", redeem(center, "GIFT5"));
        assertTrue(waitFor(() -> "5".equals(text(center, ViewIds2.tv_ad_reward))));
        // A second use of the same code and an unknown code must each give their own message and
        // add nothing: the score stays at 5.
        assertEquals("The code was already used", redeem(center, "GIFT5"));
        assertEquals("The code does not exist", redeem(center, "NOPE"));
        assertEquals(5, server.findAccount(user).score);
    }

    @Test
    public void scoreHistoryIsPaged() {
        VKAccountCenterActivity center = centre(loggedIn()).get();
        // Adds 25 entries worth 1 to 25 points, the last titled "Gift 24".
        for (int i = 0; i < 25; i++) server.addScore(server.findAccount(user), i + 1, "Gift " + i);
        clickMenu(center, 9);
        UnifyScoreListActivity list = open(UnifyScoreListActivity.class);
        // The first load stops at 20 rows; the last adapter row is the one that asks for more.
        assertTrue(waitFor(() -> list.scores.size() == 20));
        ListView listView = list.findViewById(ViewIds2.n0);
        int last = listView.getAdapter().getCount() - 1;
        // Clicking that last row loads the remaining 5, giving 25; the newest entry, "Gift 24",
        // comes first.
        listView.performItemClick(null, last, 0);
        assertTrue("the next page", waitFor(() -> list.scores.size() == 25));
        assertEquals("Gift 24", ((unnamed.ScoreListItem) list.scores.get(0)).getTitle());
        Object lastRow = listView.getAdapter().getItem(listView.getAdapter().getCount() - 1);
        // Once all entries are loaded, the final row must not be of type 2, the row type that asks
        // for another page.
        assertTrue("no more pages", ((unnamed.ScoreListItem) lastRow).getItemType() != 2);
    }

    @Test
    public void scoreMallOrderIsCreatedUnpaid() {
        VKAccountCenterActivity center = centre(loggedIn()).get();
        // 1000 points are enough for the single listed item, and the test checks that the count is
        // untouched at the end.
        server.addScore(server.findAccount(user), 1000, "Gift");
        clickMenu(center, 10);
        UnifyScoreMallActivity mall = open(UnifyScoreMallActivity.class);
        RecyclerView goods = mall.findViewById(ViewIds2.H0);
        assertTrue("goods listed", waitFor(() -> goods.getAdapter().getItemCount() == 1 && goods.findViewHolderForAdapterPosition(0) != null));
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();

        UnifyScoreMallCartActivity cart = open(UnifyScoreMallCartActivity.class);
        assertTrue("detail loaded", waitFor(() -> "Mall item".equals(text(cart, ViewIds2.F1))));
        cart.findViewById(ViewIds2.s1).performClick();
        Dialog picker = latestDialog();
        // Accepting the picker's default choice fills the region field with
        // "Beijing/Beijing/Dongcheng".
        button(picker.getWindow().getDecorView(), app().getString(android.R.string.ok)).performClick();
        assertEquals("Beijing/Beijing/Dongcheng", text(cart, ViewIds2.s1));
        ((EditText) cart.findViewById(ViewIds2.S)).setText("Ann");
        ((EditText) cart.findViewById(ViewIds2.O)).setText("13800000000");
        ((EditText) cart.findViewById(ViewIds2.M)).setText("Road 1");
        cart.findViewById(ViewIds2.D).performClick();

        // The order is made on the server asynchronously after submit, so the test polls until
        // exactly one order exists.
        assertTrue("the mall order is created", waitFor(() -> server.orders.size() == 1));
        JSONObject order = server.orders.values().iterator().next();
        assertEquals("MALL", order.getString("goodsType"));
        // The delivery address sent is the picked region joined to the street with "/".
        assertEquals("Beijing/Beijing/Dongcheng/Road 1", order.getString("deliverAddress"));
        // order is the server's own stored object, so polling its status sees the later change to
        // CANCELED.
        assertTrue("payment ends unpaid and the order is cancelled", waitFor(() -> "CANCELED".equals(order.getString("orderStatus"))));
        assertEquals("NOT_PAY", order.getString("payStatus"));
        assertEquals("no score taken", 1000, server.findAccount(user).score);
    }

    @Test
    public void pushMessagesListOpenDeleteAndMarkRead() {
        Intent main = loggedIn();
        // Only this message carries action type 2 and a URL; the other two are plain text.
        addMessage("Offer", "Open the page", 2, "http://127.0.0.1:" + server.getPort() + "/offer");
        addMessage("Note", "Plain text", 0, null);
        addMessage("Old", "Delete me", 0, null);
        VKAccountCenterActivity center = centre(main).get();
        center.layout_message_tip.performClick();
        UnifyPushMessageActivity messages = open(UnifyPushMessageActivity.class);
        ListView list = messages.findViewById(ViewIds2.lv_messages);
        // Three messages plus one extra row; the last inserted, "Old", is listed first.
        assertTrue("three messages and an ad row", waitFor(() -> messages.items.size() == 4));
        assertEquals("Old", messages.items.get(0).getTitle());

        // Position 2 is "Offer", which opens the web page; opening it marks it read, so unread
        // drops from 3 to 2.
        list.performItemClick(null, 2, 0);
        Intent web = startedOf(AdWebViewActivity.class);
        // The key holding the URL is not fixed here, so it is found by searching the extras for
        // "/offer".
        assertEquals("http://127.0.0.1:" + server.getPort() + "/offer", String.valueOf(web.getExtras().get(firstKeyWithValue(web, "/offer"))));
        assertEquals(2, app().getDatabaseHelper().countUnread());

        // Position 1 is "Note", a plain message, which shows its content in an alert instead of
        // starting a screen.
        list.performItemClick(null, 1, 0);
        Dialog alert = latestDialog();
        assertEquals("Plain text", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();

        // A long press on position 0 ("Old") and the dialog's first choice delete it, leaving two
        // stored rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(2, app().getDatabaseHelper().queryMessages(-1, Long.MAX_VALUE, 100).size());

        // Mark-all-read sets unread to 0, and the list reloads to two rows.
        messages.onOptionsItemSelected(new RoboMenuItem(ViewIds2.action_mark_all_read));
        assertEquals(0, app().getDatabaseHelper().countUnread());
        assertTrue(waitFor(() -> messages.items.size() == 2));
        assertTrue("the badge goes", waitFor(() -> app().getLastSync() == 0));
    }

    @Test
    public void customerServiceRoutes() {
        server.testExtra.put("wx_corp_id", "corp1");
        server.testExtra.put("wx_corp_kefu_url", "https://work.weixin.qq.com/kfid/kf1");
        // With the corp extras set, the customer-service screen has the corp page to fall back to.
        VKAccountCenterActivity center = centre(loggedIn()).get();
        clickMenu(center, 6);
        UnifyKefuActivity kefu = open(UnifyKefuActivity.class);

        // WeChat is not installed under Robolectric, so the button opens the corp customer-service
        // page held in the extras.
        kefu.findViewById(ViewIds.btn_kefu).performClick();
        Intent wechat = started();
        assertEquals("WeChat is not here: the corp customer-service page opens", "https://work.weixin.qq.com/kfid/kf1", wechat.getDataString());

        kefu.findViewById(ViewIds.btn_contact).performClick();
        ListView choices = ((androidx.appcompat.app.AlertDialog) latestDialog()).getListView();
        assertEquals("WeChat (corp), email, close: no QQ on this special channel", 3, choices.getAdapter().getCount());
        // Index 1 is email: a SENDTO mailto intent whose body carries the account's server id.
        choices.performItemClick(null, 1, 0);
        Intent email = started();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@vendor.invalid", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(server.findAccount(user).id)));
    }

    @Test
    public void scoreIsChargedAfterAFeature() {
        Intent main = loggedIn();
        VKMainActivity tool = Robolectric.buildActivity(VKMainActivity.class, main).setup().get();
        // Array slots let the callback lambda store its results, since a lambda cannot assign
        // local variables.
        Object[] result = new Object[2];

        // A fresh account has 0 points, so the deduction fails with status 100003.
        tool.asyncDeductFeatureScore("flip_score", "Flip", false, (ok, status) -> {
            result[0] = ok;
            result[1] = status;
        });
        assertTrue(waitFor(() -> result[0] != null));
        assertEquals("not enough score", "false 100003", result[0] + " " + result[1]);
        boolean[] ran = new boolean[1];
        // Records the current dialog so the wait below passes only when a new one appears.
        Dialog previous = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With too few points, the "Not enough points" dialog shows and the runnable does not run.
        tool.runOnScoreDeductedUiThread(10, "Flip", () -> ran[0] = true);
        assertTrue("a new dialog shows", waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != previous));
        Dialog alert = latestDialog();
        assertEquals("Not enough points", ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        alert.dismiss();

        // With 30 points the charge succeeds, and 30 - 10 leaves 20 on the server.
        server.addScore(server.findAccount(user), 30, "Gift");
        result[0] = null;
        tool.asyncDeductFeatureScore("flip_score", "Flip", false, (ok, status) -> result[0] = ok);
        assertTrue(waitFor(() -> result[0] != null));
        assertEquals(Boolean.TRUE, result[0]);
        assertEquals("10 points charged", 20, server.findAccount(user).score);

        AccountManager.getInstance().logout(app());
        // After logout, the same call shows a login toast and starts the login screen. ran stays
        // false across both refused calls.
        tool.runOnScoreDeductedUiThread(10, "Flip", () -> ran[0] = true);
        assertTrue(waitFor(() -> "Please log in to use this feature.".equals(ShadowToast.getTextOfLatestToast())));
        startedOf(com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity.class);
        assertEquals(false, ran[0]);
    }

    // ---- helpers ----

    private Intent loggedIn() {
        // Gets past the welcome screen and logs in as this test's user; the returned intent builds
        // the main screen.
        Intent main = TestSupport.passWelcome();
        TestSupport.registerAndLogin(server, user, "secret1");
        return main;
    }

    /** The main screen's account area opens the account centre. */
    private static ActivityController<VKAccountCenterActivity> centre(Intent main) {
        // Builds the main screen, discards the starts its setup queued, clicks the account area,
        // and builds the centre from the intent that click started.
        VKMainActivity mainActivity = Robolectric.buildActivity(VKMainActivity.class, main).setup().get();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier starts
        }
        mainActivity.findViewById(ViewIds.v_account).performClick();
        ActivityController<VKAccountCenterActivity> controller = Robolectric.buildActivity(VKAccountCenterActivity.class,
                startedOf(VKAccountCenterActivity.class)).setup();
        // Lets the centre's first server loads finish before the caller checks its views.
        TestSupport.idle(100);
        return controller;
    }

    /** A push message as stored on arrival; the app counts unread messages again. */
    private static void addMessage(String title, String content, int actionType, String url) {
        // Stores the row as a new, unread message with the current time as its timestamp.
        app().getDatabaseHelper().database.execSQL("insert into t_message(title,content,action_type,action_url,is_read,msg_time) values(?,?,?,?,0,?)",
                new Object[]{title, content, actionType, url, System.currentTimeMillis()});
        // The app then recounts unread messages, which feeds the centre's message dot.
        app().scheduleSyncLoad(false);
    }

    private static String redeem(VKAccountCenterActivity center, String code) {
        // Entry 13 opens the redeem input dialog, not a new screen.
        clickMenu(center, 13);
        Dialog input = latestDialog();
        find(input.getWindow().getDecorView(), EditText.class).setText(code);
        positive(input);
        assertTrue(waitFor(() -> {
            Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The result is the next showing dialog that is not the input and has a message view.
            return d != input && d != null && d.isShowing() && d.findViewById(android.R.id.message) != null;
        }));
        Dialog result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String message = ((TextView) result.findViewById(android.R.id.message)).getText().toString();
        // Dismissed so that the next redeem call cannot find this result dialog again.
        result.dismiss();
        return message;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first extra whose string form contains part, or null when none does.
     */
    private static String firstKeyWithValue(Intent intent, String part) {
        for (String key : intent.getExtras().keySet()) {
            if (String.valueOf(intent.getExtras().get(key)).contains(part)) return key;
        }
        return null;
    }

    /**
     * Searches the whole view tree and compares labels without regard to case; fails the test if
     * no button matches.
     */
    private static Button button(View root, String label) {
        List<Button> buttons = new ArrayList<>();
        collect(root, Button.class, buttons);
        for (Button b : buttons) {
            if (label.equalsIgnoreCase(b.getText().toString())) return b;
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Returns the first match in depth-first order, with a view before its children; fails when
     * none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        assertTrue(!found.isEmpty());
        return found.get(0);
    }

    /**
     * Depth-first walk that adds the view itself before descending into a ViewGroup's children.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
