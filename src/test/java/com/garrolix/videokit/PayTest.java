/*
 * Drives the app's payment screens end to end under Robolectric against a local API server started
 * for each test, and checks both what the screens show (toasts, dialogs, started activities) and
 * the orders the server records. Each test logs in a new account through TestSupport and opens a
 * screen from the main activity's toolbar or the account centre. It then taps a method row and the
 * pay button and reads server.orders filtered by goodsType. Every channel leaves its order
 * NOT_PAY; an order turns paid only when the test calls server.markPaid, after which the screens'
 * polling must notice it. The default locale is saved before each test and restored after, because
 * one test switches to Locale.CHINA to reach the QR-code channels.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.app;
import static com.garrolix.videokit.TestSupport.idle;
import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyDonateActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyOrderActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;
import com.garrolix.videokit.activity.VKAccountCenterActivity;
import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.android.wxapi.WXPayEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import unnamed.ApiServer;
import unnamed.Ids;
import unnamed.PaymentManager;
import unnamed.QrCodeDialog;
import unnamed.ViewIds;
import unnamed.ViewIds2;

/**
 * Pay: VIP, the payment channels, donate, orders and the WeChat pay result, from the start. Every
 * channel ends unpaid here; an order becomes paid only through the stand-in's test-only markPaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** WeChat's signing certificate: the served SDK talks only to a com.tencent.mm package signed with it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * A new server for every test, started in start and stopped in stop, so orders and accounts
     * never carry over from one test to the next.
     */
    private ApiServer server;
    /**
     * The JVM default locale before the test; without restoring it, every later test in the same
     * JVM would run under Locale.CHINA once everyChannelEndsUnpaid has set it.
     */
    private Locale locale;

    @Before
    public void start() throws Exception {
        locale = Locale.getDefault();
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
        // Runs even when a test fails, so the locale change never outlives the test that made it.
        Locale.setDefault(locale);
    }

    /** The start, a new account logged in (not VIP), the main screen open. */
    private VKMainActivity startLoggedIn(String user) {
        // passWelcome returns the intent that opens the main screen. Registration and login happen
        // before the activity is built, so it starts already logged in, and idle(300) runs before
        // the caller clicks anything.
        Intent main = TestSupport.passWelcome();
        TestSupport.registerAndLogin(server, user, "secret1");
        VKMainActivity activity = Robolectric.buildActivity(VKMainActivity.class, main).setup().get();
        idle(300);
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call takes the
     * next screen that from started. A test that opens screens one after another must call next
     * once for each, in the same order. The intent's class name must equal type's, and the screen
     * is then built and taken through setup.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " opens", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static ActivityController<UnifyPayVipActivity> vipFromToolbar(VKMainActivity main) {
        // clickMenuItem's result is asserted, so the test fails here if the toolbar does not
        // handle the VIP item.
        assertTrue(shadowOf(main).clickMenuItem(ViewIds.action_vip));
        ActivityController<UnifyPayVipActivity> vip = next(main, UnifyPayVipActivity.class);
        ViewGroup products = vip.get().findViewById(ViewIds2.ll_products);
        // The goods come from the server after the screen starts, so the screen is returned only
        // once ll_products has a child; callers can then search the product rows directly.
        assertTrue("VIP goods load", waitFor(() -> products.getChildCount() > 0));
        return vip;
    }

    /** Opens the account centre from the main screen's toolbar. */
    private static VKAccountCenterActivity accountCentre(VKMainActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(ViewIds.action_account));
        VKAccountCenterActivity centre = next(main, VKAccountCenterActivity.class).get();
        // Gives the centre 300 ms of idling before clickRow reads its rows.
        idle(300);
        return centre;
    }

    /** Clicks the account centre's menu row with this text. */
    private static void clickRow(Activity activity, String text) {
        // A RecyclerView creates its row views only on layout, so the list is measured and laid
        // out at 1080 by 6000 pixels before its children are searched. The tall height lets every
        // menu row be bound at once, not only those a phone screen would show. The first row
        // containing the text is clicked; when no row matches, an AssertionError names the text.
        RecyclerView list = activity.findViewById(ViewIds2.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search over the view tree. contentEquals compares the whole text, so "VIP 30
        // days" does not match a row reading "VIP 365 days", and "Paid" does not match "Not paid".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Pays with the given method row and waits for the screen's answer (a toast). */
    private static String pay(Activity screen, int methodRow, int payButton) {
        // Reset first, so the toast read is the one this payment shows and not one left by an
        // earlier step. The test fails if no toast ever appears.
        ShadowToast.reset();
        screen.findViewById(methodRow).performClick();
        screen.findViewById(payButton).performClick();
        assertTrue("the payment ends", waitFor(() -> ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean progressShowing() {
        // True while any shown dialog is the app's LoadingDialog and still showing; tests wait for
        // false to see the progress dismissed after a payment ends.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof unnamed.LoadingDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** Like waitFor, moving the main looper's clock on so the code's delayed polls run. */
    private static boolean waitPolling(BooleanSupplier condition) {
        // Each round moves the main looper's clock on by 500 ms and then calls idle(50), for at
        // most 240 rounds. That is 120 seconds of looper time before the condition is checked a
        // last time and its result returned.
        for (int i = 0; i < 240 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            idle(50);
        }
        return condition.getAsBoolean();
    }

    private static List<JSONObject> orders(ApiServer server, String goodsType) {
        List<JSONObject> list = new ArrayList<>();
        // The list holds the map's own JSONObjects, not copies, and is built anew on each call, so
        // it reflects the orders at that moment.
        for (JSONObject order : server.orders.values()) {
            if (goodsType.equals(order.getString("goodsType"))) list.add(order);
        }
        return list;
    }

    private static QrCodeDialog qrDialog() {
        // Waits until the most recent dialog is a QrCodeDialog that is showing, then returns that
        // same dialog.
        assertTrue("the QR dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (QrCodeDialog) ShadowDialog.getLatestDialog();
    }

    private static String decode(QrCodeDialog dialog) throws Exception {
        // Reads the ARGB pixels of the dialog's image row by row, with a stride equal to the
        // width, into an array of width times height. ZXing's QR reader then decodes them through
        // a hybrid binarizer. The decode throws, failing the test, when no QR code is found; the
        // cast fails when the image is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) dialog.imageView.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The WeChat app as the served SDK looks for it: the package, its certificate and its pay entry. */
    private static void installWeChat() {
        // Registers with Robolectric's package manager a com.tencent.mm package signed with
        // WECHAT_CERT, with metadata naming a pay entry class. Tests that need WeChat to open call
        // this before paying. everyChannelEndsUnpaid never calls it, and its WeChat row ends with
        // the failure toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    /** Pays on the VIP screen with WeChat and returns the order the SDK handed to the WeChat app. */
    private JSONObject payWithWeChat(UnifyPayVipActivity vip) {
        // Reset, so the later null check proves that no toast has appeared yet: the payment is
        // still waiting for WeChat's answer.
        ShadowToast.reset();
        vip.findViewById(Ids.ll_wechat).performClick();
        vip.findViewById(ViewIds2.btn_pay).performClick();
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand back the intent it saw. peekNextStartedActivity leaves the intent queued.
        Intent[] sent = new Intent[1];
        assertTrue("WeChat opens", waitFor(() -> (sent[0] = shadowOf(app()).peekNextStartedActivity()) != null
                && "com.tencent.mm".equals(sent[0].getComponent().getPackageName())));
        assertNull(ShadowToast.getLatestToast());
        // Takes the first VIP order paid through WECHAT_APP, so the caller must not have made
        // another such order before.
        JSONObject order = orders(server, "VIP").stream().filter(o -> "WECHAT_APP".equals(o.getString("payMethod"))).findFirst().get();
        // Rebuilds the request from the intent's extras; matching prepayId and nonceStr tie the
        // intent WeChat received to this server order.
        PayReq req = new PayReq();
        req.fromBundle(sent[0].getExtras());
        assertEquals(order.getString("wxPrepayId"), req.prepayId);
        assertEquals(order.getString("wxNoncestr"), req.nonceStr);
        return order;
    }

    /** WeChat's answer as it opens the pay entry screen: the SDK's PayResp bundle with the SDK's checksum. */
    private static Intent payResult(int errCode, String prepayId) {
        // The intent opens WXPayEntryActivity with PayResp's fields written by toBundle, plus
        // extras naming the sending package and SDK version and a checksum extra.
        // weChatPayResultReachesThePayingScreen removes only the checksum extra to see such an
        // answer dropped.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().setClassName(app(), WXPayEntryActivity.class.getName()).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, Build.SDK_INT, "com.tencent.mm"));
    }

    /**
     * Checks all three ways into the VIP screen, the agreement gate, a failed Alipay payment, an
     * empty restore and a WeChat payment that becomes paid only through markPaid.
     */
    @Test
    public void becomeVipFromTheToolbar() {
        VKMainActivity main = startLoggedIn("buyer@example.org");
        // The other ways in: the need-VIP alert's button and the account centre's VIP entry.
        main.alertNeedVip();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        next(main, UnifyPayVipActivity.class);
        VKAccountCenterActivity centre = accountCentre(main);
        clickRow(centre, "VIP membership");
        next(centre, UnifyPayVipActivity.class);

        ActivityController<UnifyPayVipActivity> vipScreen = vipFromToolbar(main);
        UnifyPayVipActivity vip = vipScreen.get();
        // Exact text matching, so the two VIP products and the absence of the donate goods are
        // told apart reliably.
        assertTrue(hasText(vip.findViewById(ViewIds2.ll_products), "VIP 30 days"));
        assertTrue(hasText(vip.findViewById(ViewIds2.ll_products), "VIP 365 days"));
        assertFalse(hasText(vip.findViewById(ViewIds2.ll_products), "Donate"));

        // The config asks for the VIP agreement: no order without it.
        vip.findViewById(ViewIds2.btn_pay).performClick();
        assertEquals("Please agree to the user agreement first", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(server, "VIP").isEmpty());
        ((CheckBox) vip.findViewById(ViewIds2.cb_agreement)).setChecked(true);

        assertEquals("Payment failed", pay(vip, Ids.ll_alipay, ViewIds2.btn_pay));
        List<JSONObject> vipOrders = orders(server, "VIP");
        assertEquals(1, vipOrders.size());
        JSONObject order = vipOrders.get(0);
        assertEquals("ALIPAY_APP", order.getString("payMethod"));
        assertEquals("NOT_PAY", order.getString("payStatus"));
        assertEquals(1200, order.getIntValue("fee"));
        // The progress dialog must be gone even though the payment failed.
        assertTrue(waitFor(() -> !progressShowing()));
        assertFalse(app().getAdConfig().isVip());

        // Restore is offered for Google Play only; the billing service is not there, so nothing is restored.
        assertEquals(View.GONE, vip.findViewById(ViewIds2.tv_restore).getVisibility());
        vip.findViewById(Ids.ll_google_play).performClick();
        assertEquals(View.VISIBLE, vip.findViewById(ViewIds2.tv_restore).getVisibility());
        ShadowToast.reset();
        vip.findViewById(ViewIds2.tv_restore).performClick();
        // The restore ends with a toast and no progress. It creates no server order, so the count
        // stays at the one Alipay order.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && !progressShowing()));
        assertFalse(app().getAdConfig().isVip());
        assertEquals(1, orders(server, "VIP").size());

        // WeChat: the SDK hands the order to the WeChat app, whose answer comes back through the pay entry
        // screen; the VIP screen then polls the order, which stays unpaid until the test's own stand-in call.
        installWeChat();
        JSONObject wxOrder = payWithWeChat(vip);
        // The VIP screen is paused while the entry screen takes WeChat's answer and resumed after,
        // as it would be while WeChat is in front.
        vipScreen.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_OK, wxOrder.getString("wxPrepayId"))).setup();
        vipScreen.resume();
        idle(300);
        // An ERR_OK answer alone does not make the account VIP; the order is still NOT_PAY on the
        // server.
        assertFalse(app().getAdConfig().isVip());
        // Marks only the WeChat order paid; waitPolling is needed because the screen checks the
        // order on delayed polls.
        server.markPaid(wxOrder.getLongValue("id"));
        assertTrue("the polling sees the payment", waitPolling(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thank you for your purchase.\nVIP days added: 30")));
        TextView status = vip.findViewById(ViewIds2.tv_vip_status);
        assertTrue("the account becomes VIP", waitFor(() -> app().getAdConfig().isVip()
                && status.getText().toString().contains("expires")));
        // The earlier Alipay order keeps NOT_PAY: markPaid changed only wxOrder's id.
        assertEquals("NOT_PAY", server.orders.get(order.getLongValue("id")).getString("payStatus"));
    }

    @Test
    public void everyChannelEndsUnpaid() throws Exception {
        VKMainActivity main = startLoggedIn("channels@example.org");
        UnifyPayVipActivity vip = vipFromToolbar(main).get();
        ViewGroup rows = vip.findViewById(ViewIds2.pl_payments);
        // All three rows must be visible inside pl_payments before any is used.
        for (int row : new int[]{Ids.ll_alipay, Ids.ll_wechat, Ids.ll_google_play}) {
            assertEquals("the config lists the channel", View.VISIBLE, rows.findViewById(row).getVisibility());
        }
        ((CheckBox) vip.findViewById(ViewIds2.cb_agreement)).setChecked(true);
        assertEquals("Payment failed", pay(vip, Ids.ll_alipay, ViewIds2.btn_pay));
        // WeChat is not installed in this test, and its row ends with the same failure toast.
        assertEquals("Payment failed", pay(vip, Ids.ll_wechat, ViewIds2.btn_pay));
        assertEquals("Payment failed", pay(vip, Ids.ll_google_play, ViewIds2.btn_pay));
        List<String> methods = new ArrayList<>();
        for (JSONObject order : orders(server, "VIP")) {
            assertEquals("NOT_PAY", order.getString("payStatus"));
            methods.add(order.getString("payMethod"));
        }
        // Sorted because the order of server.orders' values is not relied on. Only two methods
        // appear, since Google Play never reached a verified purchase.
        Collections.sort(methods);
        // Google Play creates its server order only after a verified purchase.
        assertEquals(List.of("ALIPAY_APP", "WECHAT_APP"), methods);

        // In the domestic region the donate screen pays through the web channels: a QR code to scan.
        Locale.setDefault(Locale.CHINA);
        UnifyDonateActivity donate = Robolectric.buildActivity(UnifyDonateActivity.class).setup().get();
        assertTrue(waitFor(() -> ((ViewGroup) donate.findViewById(ViewIds2.ll_options)).getChildCount() > 0));
        // Under this locale WeChat makes a WECHAT_NATIVE order, and the QR content must equal that
        // order's wxPackage.
        donate.findViewById(Ids.ll_wechat).performClick();
        donate.findViewById(ViewIds2.btn_donate).performClick();
        QrCodeDialog qr = qrDialog();
        // The only DONATE order at this point.
        JSONObject order = orders(server, "DONATE").get(0);
        assertEquals("WECHAT_NATIVE", order.getString("payMethod"));
        assertEquals(order.getString("wxPackage"), decode(qr));
        // Cancelling the dialog closes it and leaves the order NOT_PAY.
        qr.cancel();
        idle(100);
        assertFalse(qr.isShowing());
        assertEquals("NOT_PAY", server.orders.get(order.getLongValue("id")).getString("payStatus"));

        donate.findViewById(Ids.ll_alipay).performClick();
        donate.findViewById(ViewIds2.btn_donate).performClick();
        QrCodeDialog alipayQr = qrDialog();
        // Reference inequality: each payment shows a new dialog rather than reusing the WeChat
        // one.
        assertTrue(alipayQr != qr);
        // Filtered by method because two DONATE orders exist now.
        JSONObject alipayOrder = orders(server, "DONATE").stream().filter(o -> "ALIPAY_WAP".equals(o.getString("payMethod"))).findFirst().get();
        // The Alipay QR code carries a launch URL on the local server's port that ends with the
        // order's tradeNo.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/infra/trade/alipay/launch/" + alipayOrder.getString("tradeNo"),
                decode(alipayQr));
        // Paid from the phone that scanned it (the stand-in's test-only call): the dialog's polling sees it.
        server.markPaid(alipayOrder.getLongValue("id"));
        // The QR dialog must close itself and a thank-you alert must be showing; polling needs the
        // looper clock moved on, so waitPolling is used.
        assertTrue("the polling sees the payment", waitPolling(() -> !alipayQr.isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thank you for your purchase.")));
    }

    @Test
    public void donateFromTheAccountCentre() {
        VKMainActivity main = startLoggedIn("donor@example.org");
        VKAccountCenterActivity centre = accountCentre(main);
        clickRow(centre, "Donate");
        UnifyDonateActivity donate = next(centre, UnifyDonateActivity.class).get();
        ViewGroup options = donate.findViewById(ViewIds2.ll_options);
        assertTrue("DONATE goods load", waitFor(() -> options.getChildCount() > 0));
        assertTrue(hasText(options, "Donate"));
        assertFalse(hasText(options, "VIP 30 days"));
        ((TextView) donate.findViewById(ViewIds2.et_custom)).setText("For the subtitles tool");

        assertEquals("Payment failed", pay(donate, Ids.ll_alipay, ViewIds2.btn_donate));
        List<JSONObject> donations = orders(server, "DONATE");
        assertEquals(1, donations.size());
        assertEquals("For the subtitles tool", donations.get(0).getString("title"));
        // The server's fee for the donation must equal 600.
        assertEquals(600, donations.get(0).getIntValue("fee"));
        assertEquals("NOT_PAY", donations.get(0).getString("payStatus"));
        assertTrue(waitFor(() -> !progressShowing()));
    }

    @Test
    public void ordersListAndCopyTrackingNumber() {
        VKMainActivity main = startLoggedIn("orders@example.org");
        // One slot shared with the callbacks. The first callback stores the order, making it
        // non-null. The second sets it back to null, so the waitFor at 392 proves the second order
        // was answered.
        Object[] created = new Object[1];
        PaymentManager.getInstance().createVipOrder(main, app().getAdConfig().getAccountId(), 1L, "ALIPAY_APP",
                (ok, order) -> created[0] = order);
        assertTrue(waitFor(() -> created[0] != null));
        // The vendor ships a second order: paid, with its carrier's tracking number.
        PaymentManager.getInstance().createVipOrder(main, app().getAdConfig().getAccountId(), 2L, "WECHAT_APP",
                (ok, order) -> created[0] = null);
        assertTrue(waitFor(() -> created[0] == null));
        // Picks the order whose vipDays is 365 as the shipped one.
        JSONObject shipped = orders(server, "VIP").stream().filter(o -> o.getIntValue("vipDays") == 365).findFirst().get();
        server.markPaid(shipped.getLongValue("id"));
        // The object is the one held in server.orders, since orders() does not copy, so these
        // fields change the server's entry itself.
        shipped.put("postageName", "Parcel Post");
        shipped.put("postageCode", "PP123456789");

        VKAccountCenterActivity centre = accountCentre(main);
        clickRow(centre, "My orders");
        UnifyOrderActivity list = next(centre, UnifyOrderActivity.class).get();
        // Waits for the adapter to hold both orders, paid and unpaid.
        assertTrue("orders load", waitFor(() -> list.adapter.getCount() == 2));
        ViewGroup listView = list.findViewById(ViewIds2.lv_orders);
        // Laid out like the account centre's list, so that both order rows exist as child views.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 6000);
        View paidRow = null;
        for (int i = 0; i < listView.getChildCount(); i++) {
            // No break, so the last matching row is kept; only one row should match.
            if (hasText(listView.getChildAt(i), "VIP 365 days")) paidRow = listView.getChildAt(i);
        }
        assertNotNull(paidRow);
        assertTrue(hasText(paidRow, "Paid"));
        assertTrue(hasText(listView, "Not paid"));
        paidRow.findViewById(ViewIds2.btn_copy).performClick();
        idle(100);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the postageCode on the clipboard, not the postageName.
        assertEquals("PP123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payScreensNeedAnAccount() {
        // The welcome is passed but no one logs in; the returned intent is not used.
        TestSupport.passWelcome();
        // VIP: the screen shows without an account, and paying leads to the login screen (after the agreement).
        UnifyPayVipActivity vip = Robolectric.buildActivity(UnifyPayVipActivity.class).setup().get();
        assertTrue(waitFor(() -> ((ViewGroup) vip.findViewById(ViewIds2.ll_products)).getChildCount() > 0));
        TextView payButton = vip.findViewById(ViewIds2.btn_pay);
        // While logged out the pay button reads "Log in first".
        assertEquals("Log in first", payButton.getText().toString());
        ((CheckBox) vip.findViewById(ViewIds2.cb_agreement)).setChecked(true);
        // With the agreement checked, the click opens the login screen instead of paying.
        payButton.performClick();
        next(vip, UnifyLoginActivity.class);
        // Donate (the config sets donate_after_login) and orders close, the one for the login screen.
        ActivityController<UnifyDonateActivity> donate = Robolectric.buildActivity(UnifyDonateActivity.class).setup();
        // The donate screen finishes during setup and starts the login screen.
        assertTrue(donate.get().isFinishing());
        next(donate.get(), UnifyLoginActivity.class);
        UnifyOrderActivity orders = Robolectric.buildActivity(UnifyOrderActivity.class).setup().get();
        // The orders screen finishes and only toasts, without starting the login screen.
        idle(100);
        assertTrue(orders.isFinishing());
        assertEquals("Not logged in", ShadowToast.getTextOfLatestToast());
        // None of these screens created an order.
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void weChatPayResultReachesThePayingScreen() {
        // Installed before paying, so the WeChat intent can open.
        installWeChat();
        UnifyPayVipActivity vip = vipFromToolbar(startLoggedIn("wechat@example.org")).get();
        ((CheckBox) vip.findViewById(ViewIds2.cb_agreement)).setChecked(true);
        JSONObject order = payWithWeChat(vip);
        // An answer without WeChat's checksum is dropped: the entry screen closes and the payment still waits.
        Intent forged = payResult(BaseResp.ErrCode.ERR_COMM, order.getString("wxPrepayId"));
        // Everything else matches a real answer, so only the checksum extra decides whether the
        // answer is taken.
        forged.removeExtra("_mmessage_checksum");
        // The entry screen finishes at once, and after 200 ms no toast has come, so the answer
        // never reached the VIP screen.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, forged).setup().get().isFinishing());
        idle(200);
        assertNull(ShadowToast.getLatestToast());
        // WeChat's failure reaches the VIP screen's listener (code 2): it says so and polls nothing.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                payResult(BaseResp.ErrCode.ERR_COMM, order.getString("wxPrepayId"))).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        // The progress is dismissed and the order stays NOT_PAY, so no polling marked it.
        assertTrue(waitFor(() -> !progressShowing()));
        assertEquals("NOT_PAY", server.orders.get(order.getLongValue("id")).getString("payStatus"));
    }
}
