/*
 * Payment hub built around a lazily created singleton that holds the payment channels registered
 * by initChannels from server flags. It dispatches an order to the channel or QR flow matching its
 * pay method, and it wraps the backend order and goods endpoints. App payments pack order fields
 * into a map for the channel's pay. Web Alipay and native WeChat payments encode a URL as a QR
 * bitmap, show it in a dialog, and poll the order detail endpoint until the order is paid,
 * cancelled or out of attempts. The HTTP helpers post deviceInfo and request headers to the app's
 * API URL, and treat response status 0 as success.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PaymentManager {

    public static final Logger LOG = Logger.forClass(PaymentManager.class);

    /**
     * Holds PayChannel instances added by the init*Channel methods, at most one per
     * case-insensitive name. Every lookup scans it in insertion order, so a channel is only
     * reachable after its init method has run.
     */
    public List payChannels;
    /**
     * Created on first getInstance call and then reused; pollOrderStatus goes through this shared
     * instance rather than through the receiver.
     */
    public static PaymentManager instance = null;

    public PaymentManager() {
        this.payChannels = new ArrayList<>();
    }

    /**
     * Uses the app extra's currency_mark when the key exists and its value is non-empty; otherwise
     * it falls back to the fullwidth yen/yuan sign U+FFE5.
     */
    public static String getCurrencyMark(BaseApplication app) {
        JSONObject app_extra = app.getExtra();
        if (app_extra != null && app_extra.containsKey("currency_mark")) {
            String currencyMark = app_extra.getString("currency_mark");
            if (!StringUtils.isEmpty(currencyMark)) {
                return currencyMark;
            }
        }
        return "\uffe5";
    }

    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * Builds a new channel only for the exact, case-sensitive names ALIPAY_APP, GOOGLE_PLAY and
     * WECHAT_APP. The first switch picks a candidate by hashCode and equals confirms it, so a
     * different string with a colliding hash still ends up as null. A null name, or any throwable
     * while constructing a channel, is caught and also yields null.
     */
    public static PayChannel createChannel(String name) {
        try {
            String str = name;
            // Sentinel for no match; it is left unchanged unless a name matches, and leads to the
            // default branch returning null.
            char c = 65535;
            switch (str.hashCode()) {
                case -1508092276:
                    if (str.equals("ALIPAY_APP")) {
                        c = 0;
                        break;
                    }
                    break;
                case 1847682426:
                    if (str.equals("GOOGLE_PLAY")) {
                        c = 1;
                        break;
                    }
                    break;
                case 2144184680:
                    if (str.equals("WECHAT_APP")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    return new AlipayPayment();
                case 1:
                    return new GooglePlayPayment();
                case 2:
                    return new WechatPayChannel();
                default:
                    return null;
            }
        } catch (Throwable th) {
            Logger logger = LOG;
            logger.getClass();
            return null;
        }
    }

    /**
     * True when no registered channel has this name, ignoring case; the init methods use it so
     * that calling them repeatedly never registers a duplicate.
     */
    public final boolean isChannelAbsent(String channelName) {
        for (int i = 0; i < this.payChannels.size(); i++) {
            if (channelName.equalsIgnoreCase(((PayChannel) this.payChannels.get(i)).getChannelName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards every result to all non-null channels whatever the request code, leaving each
     * channel to filter its own codes. It always returns false, so callers cannot learn whether a
     * channel handled it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < this.payChannels.size(); i++) {
            PayChannel payChannel = (PayChannel) this.payChannels.get(i);
            if (payChannel != null) {
                payChannel.onActivityResult(requestCode, resultCode, data);
            }
        }
        return false;
    }

    // Polls the order until it is paid, the attempts run out or polling is cancelled.
    public final void pollOrderStatus(final BaseApplication application, final OrderInfo orderInfo, final int i, final long j, final AtomicBoolean atomicBoolean, final PayCallback payCallback) {
        // Each round fetches the order once; i is the number of retries left and j the delay in
        // milliseconds between rounds. With the values from showQrCodePay (90, 2000), polling does
        // at most 91 lookups over about 180 seconds and then fails with code 8 "time out".
        getInstance().loadOrderDetail(application, orderInfo.getOrderId(), orderInfo.getAccountId(), new AdCallback() {
            public void onResult(boolean success, Object result) {
                OrderInfo orderInfo2 = (OrderInfo) result;
                // A failed request counts the same as an unpaid order. orderInfo2 is null when
                // success is false, but the !success test short-circuits before it is
                // dereferenced.
                if (!success || !"PAYED".equalsIgnoreCase(orderInfo2.getPayStatus())) {
                    if (i <= 0) {
                        PayCallback callback = payCallback;
                        if (callback != null) {
                            callback.onPayFailed(orderInfo.getPayMethod(), 8, "time out");
                            return;
                        }
                        return;
                    } else if (!atomicBoolean.get()) {
                        // The retry reuses the same cancel flag and callback with one fewer
                        // attempt; the long delay is narrowed to int for postDelayed.
                        AnalyticsHelper.postDelayed(new Runnable() {
                            public void run() {
                                pollOrderStatus(application, orderInfo, i - 1, j, atomicBoolean, payCallback);
                            }
                        }, (int) j);
                        return;
                    } else {
                        return;
                    }
                } else {
                    PayCallback callback2 = payCallback;
                    if (callback2 != null) {
                        // The success map carries the server's out-trade number under
                        // ALIPAY_TRADE_NO for the Alipay methods or under WEIXIN_PREPAY_ID for the
                        // WeChat methods, and TRADE_NO in all cases. The method name reported is
                        // the one from the caller's order, not the reloaded one.
                        Map map = new HashMap();
                        if ("ALIPAY_APP".equalsIgnoreCase(orderInfo2.getPayMethod()) || "ALIPAY_PC".equalsIgnoreCase(orderInfo2.getPayMethod()) || "ALIPAY_WAP".equalsIgnoreCase(orderInfo2.getPayMethod())) {
                            map.put("ALIPAY_TRADE_NO", orderInfo2.getOutTradeNo());
                        } else if ("WECHAT_APP".equalsIgnoreCase(orderInfo2.getPayMethod()) || "WECHAT_NATIVE".equalsIgnoreCase(orderInfo2.getPayMethod())) {
                            map.put("WEIXIN_PREPAY_ID", orderInfo2.getOutTradeNo());
                        }
                        map.put("TRADE_NO", orderInfo2.getTradeNo());
                        callback2.onPaySuccess(orderInfo.getPayMethod(), map);
                    }
                }
            }
        });
    }

    /**
     * Dispatches by an exact, case-sensitive string switch on the pay method; a null pay method
     * makes the switch throw NullPointerException. Google Play is refused here with code 1 and a
     * message pointing to payGooglePlay, because it needs a SKU rather than an order. Unknown
     * methods fail with code 1.
     */
    public void pay(AdAppCompatActivity adAppCompatActivity, OrderInfo orderInfo, PayCallback payCallback) {
        String payMethod = orderInfo.getPayMethod();
        String str = "请直接调用payGooglePlay接口";
        switch (payMethod) {
            case "ALIPAY_APP":
                payAlipayApp(adAppCompatActivity, orderInfo, payCallback);
                return;
            case "ALIPAY_WAP":
            case "ALIPAY_PC":
                // Web and PC Alipay both show a QR code for the backend launch URL built from the
                // trade number; native WeChat encodes the order's wxPackage value instead.
                showQrCodePay(adAppCompatActivity, orderInfo, adAppCompatActivity.getApp().getApiUrl() + "/infra/trade/alipay/launch/" + orderInfo.getTradeNo(), payCallback);
                return;
            case "WECHAT_NATIVE":
                showQrCodePay(adAppCompatActivity, orderInfo, orderInfo.getWxPackage(), payCallback);
                return;
            case "GOOGLE_PLAY":
                if (payCallback != null) {
                    payCallback.onPayFailed(orderInfo.getPayMethod(), 1, str);
                    return;
                }
                return;
            case "WECHAT_APP":
                payWechatApp(adAppCompatActivity, orderInfo, payCallback);
                return;
            default:
                if (payCallback != null) {
                    payCallback.onPayFailed(orderInfo.getPayMethod(), 1, "不支持的支付方式");
                    return;
                }
                return;
        }
    }

    /**
     * Fails with code 1 when no ALIPAY_APP channel is registered. Otherwise the channel gets the
     * order's Alipay payload under ALIPAY_PAYMENT_PARAMS and reports straight to the given
     * callback.
     */
    public final void payAlipayApp(AdAppCompatActivity adAppCompatActivity, OrderInfo orderInfo, PayCallback payCallback) {
        PayChannel findChannel = findChannel("ALIPAY_APP");
        if (findChannel == null) {
            if (payCallback != null) {
                payCallback.onPayFailed("ALIPAY_APP", 1, "不支持支付宝支付");
            }
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("ALIPAY_PAYMENT_PARAMS", orderInfo.getAliPayInfo());
        findChannel.pay(adAppCompatActivity, hashMap, payCallback);
    }

    /**
     * Takes a SKU, its type and an account id instead of an order, and passes them to the
     * GOOGLE_PLAY channel. It fails with code 1 when that channel was never initialized.
     */
    public void payGooglePlay(AdAppCompatActivity adAppCompatActivity, String sku, String skuType, Long accountId, PayCallback payCallback) {
        PayChannel findChannel = findChannel("GOOGLE_PLAY");
        if (findChannel == null) {
            if (payCallback != null) {
                payCallback.onPayFailed("GOOGLE_PLAY", 1, "不支持谷歌支付");
            }
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("GOOGLE_SKU", sku);
        hashMap.put("GOOGLE_SKU_TYPE", skuType);
        hashMap.put("ACCOUNT_ID", accountId);
        findChannel.pay(adAppCompatActivity, hashMap, payCallback);
    }

    /**
     * Copies the seven WeChat signing fields from the order into the channel map. It fails with
     * code 1 when no WECHAT_APP channel is registered, for example when initWechatChannel found no
     * app id.
     */
    public final void payWechatApp(AdAppCompatActivity adAppCompatActivity, OrderInfo orderInfo, PayCallback payCallback) {
        PayChannel findChannel = findChannel("WECHAT_APP");
        if (findChannel == null) {
            if (payCallback != null) {
                payCallback.onPayFailed("WECHAT_APP", 1, "不支持微信支付");
            }
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("WEIXIN_MCH_ID", orderInfo.getWxMchId());
        hashMap.put("WEIXIN_PREPAY_ID", orderInfo.getWxPrepayId());
        hashMap.put("WEIXIN_APP_ID", orderInfo.getWxAppId());
        hashMap.put("WEIXIN_NONCE_STR", orderInfo.getWxNonceStr());
        hashMap.put("WEIXIN_PACKAGE_VALUE", orderInfo.getWxPackage());
        hashMap.put("WEIXIN_TIMESTAMP", orderInfo.getWxTimestamp());
        hashMap.put("WEIXIN_SIGN", orderInfo.getWxSign());
        findChannel.pay(adAppCompatActivity, hashMap, payCallback);
    }

    // Shows the payment URL as a QR code and polls the order until it is paid.
    public final void showQrCodePay(AdAppCompatActivity adAppCompatActivity, OrderInfo orderInfo, String qrCodeUrl, PayCallback payCallback) {
        // An empty URL fails with code 2, the same result as a failed bitmap build further down,
        // so callers see one error for both.
        if (StringUtils.isEmpty(qrCodeUrl)) {
            if (payCallback != null) {
                payCallback.onPayFailed(orderInfo.getPayMethod(), 2, "Create qrcode error");
            }
            return;
        }
        QRCodeWriter qRCodeWriter = new QRCodeWriter();
        Map hashMap = new HashMap();
        hashMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hashMap.put(EncodeHintType.MARGIN, Integer.valueOf(1));
        // The label shown in the dialog title defaults to "APP" and switches to the localized
        // Alipay or WeChat name depending on the pay method.
        String str = "APP";
        if ("ALIPAY_APP".equalsIgnoreCase(orderInfo.getPayMethod()) || "ALIPAY_PC".equalsIgnoreCase(orderInfo.getPayMethod()) || "ALIPAY_WAP".equalsIgnoreCase(orderInfo.getPayMethod())) {
            str = adAppCompatActivity.getString(StringRes3.alipay_name);
        } else if ("WECHAT_APP".equalsIgnoreCase(orderInfo.getPayMethod()) || "WECHAT_NATIVE".equalsIgnoreCase(orderInfo.getPayMethod())) {
            str = adAppCompatActivity.getString(StringRes3.wechat_name);
        }
        Bitmap bitmap = null;
        try {
            // Encodes a 300 by 300 module matrix with UTF-8 content and a one-module quiet zone.
            BitMatrix encode = qRCodeWriter.encode(qrCodeUrl, BarcodeFormat.QR_CODE, 300, 300, hashMap);
            // One int per pixel, row-major: the pixel at row 2, column 5 goes to index 2 * 300 + 5
            // = 605, for 90000 entries in all.
            int[] iArr = new int[90000];
            for (int i = 0; i < 300; i++) {
                for (int i2 = 0; i2 < 300; i2++) {
                    if (encode.get(i2, i)) {
                        // Set modules become opaque black (0xFF000000) and the rest opaque white
                        // (-1, all bits set).
                        iArr[(i * 300) + i2] = -16777216;
                    } else {
                        iArr[(i * 300) + i2] = -1;
                    }
                }
            }
            // RGB_565 keeps no alpha, which is enough for a pure black and white image and uses
            // two bytes per pixel.
            bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);
            bitmap.setPixels(iArr, 0, 300, 0, 0, 300, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            final String string = adAppCompatActivity.getString(StringRes3.qrcode_pay_title, str);
            final AdAppCompatActivity adAppCompatActivity2 = adAppCompatActivity;
            final Bitmap bitmap2 = bitmap;
            final OrderInfo orderInfo2 = orderInfo;
            final PayCallback payCallback2 = payCallback;
            // Dialog work runs on the UI thread: it hides the progress dialog, shows the QR code,
            // and only then starts polling.
            adAppCompatActivity2.runOnSafeUiThread(new Runnable() {
                public void run() {
                    adAppCompatActivity2.hideProgressDialog();
                    // Shared cancel flag: the dialog's cancel listener sets it and pollOrderStatus
                    // reads it before scheduling each retry.
                    final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    final QrCodeDialog qrCodeDialog = new QrCodeDialog(adAppCompatActivity2);
                    qrCodeDialog.setBitmap(bitmap2);
                    qrCodeDialog.setTitle(string);
                    // Only a user cancel sets the flag; the dismissal that PayCallbackDismisser
                    // triggers after a result does not.
                    qrCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            atomicBoolean.set(true);
                        }
                    });
                    // Recycles the bitmap on every dismissal, whether by cancel or after a result;
                    // the isRecycled check guards against recycling twice.
                    qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            Bitmap bitmap = bitmap2;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap2.recycle();
                            }
                        }
                    });
                    qrCodeDialog.show();
                    // Starts with 90 retries two seconds apart. The wrapper closes the dialog on
                    // both success and time-out before the caller's callback is invoked.
                    pollOrderStatus(adAppCompatActivity2.getApp(), orderInfo2, 90, 2000L, atomicBoolean, new PayCallbackDismisser(PaymentManager.this, adAppCompatActivity2, qrCodeDialog, payCallback2));
                }
            });
        } else if (payCallback != null) {
            payCallback.onPayFailed(orderInfo.getPayMethod(), 2, "Create qrcode error");
        }
    }

    /**
     * goodsId is sent as a string and accountId as a Long; a null goodsId throws on toString
     * before any request is made. Status 0 yields an OrderInfo parsed from data; any other status
     * or an HTTP failure yields (false, null).
     */
    public void createVipOrder(AdAppCompatActivity adAppCompatActivity, Long accountId, Long goodsId, String payMethod, AdCallback<OrderInfo> callback) {
        Long l = goodsId;
        BaseApplication app = adAppCompatActivity.getApp();
        String url = app.getApiUrl() + "/api/app/vip/order/create";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("goodsId", l.toString());
        params.put("payMethod", payMethod);
        params.put("goodsType", "VIP");
        params.put("accountId", accountId);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            public void handleSuccess(JSONObject data) {
                data.toJSONString();
                getLogger().getClass();
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    OrderInfo orderInfo = new OrderInfo(data.getJSONObject("data"));
                    if (callback != null) {
                        callback.onResult(true, orderInfo);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Success carries no payload, so callers only learn true or false; an HTTP failure and a
     * non-zero status both give false.
     */
    public void cancelOrder(BaseApplication app, Long orderId, Long accountId, AdCallback callback) {
        String url = app.getApiUrl() + "/api/app/order/cancel";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("orderId", orderId);
        params.put("accountId", accountId);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            public void handleSuccess(JSONObject data) {
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * fee.toString throws on a null fee before posting. The ids are concatenated with an empty
     * string, so a null accountId is sent as the text "null" rather than being left out.
     */
    public void createDonateOrder(AdAppCompatActivity adAppCompatActivity, Long goodsId, Long accountId, Integer fee, String title, String icon, String payMethod, AdCallback<OrderInfo> callback) {
        BaseApplication app = adAppCompatActivity.getApp();
        String url = app.getApiUrl() + "/api/app/donate/order/create";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("title", title);
        params.put("icon", icon);
        params.put("fee", fee.toString());
        params.put("payMethod", payMethod);
        params.put("goodsType", "DONATE");
        params.put("accountId", "" + accountId);
        params.put("goodsId", "" + goodsId);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            public void handleSuccess(JSONObject data) {
                getLogger().getClass();
                data.toJSONString();
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    OrderInfo orderInfo = new OrderInfo(data.getJSONObject("data"));
                    if (callback != null) {
                        callback.onResult(true, orderInfo);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * The account id comes from the ad config when one exists, otherwise from AccountManager. It
     * is sent only when it is positive, so an id of 0 or null leaves the field out entirely.
     */
    public void createGoogleVipOrder(BaseApplication app, String purchaseJson, String purchaseSignature, AdCallback callback) {
        String url = app.getApiUrl() + "/api/app/vip/order/create/google";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("purchaseJson", purchaseJson);
        params.put("purchaseSignature", purchaseSignature);
        Long accountId = null;
        if (app.getAdConfig() != null) {
            accountId = app.getAdConfig().getAccountId();
        } else {
            accountId = AccountManager.getInstance().getAccountId(app);
        }
        if (accountId != null && accountId.longValue() > 0) {
            params.put("accountId", accountId);
        }
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            public void handleSuccess(JSONObject data) {
                getLogger().getClass();
                data.toJSONString();
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    OrderInfo orderInfo = new OrderInfo(data.getJSONObject("data"));
                    if (callback != null) {
                        callback.onResult(true, orderInfo);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Returns the first non-null channel whose name matches ignoring case, or null when none does.
     */
    public PayChannel findChannel(String channel) {
        for (int i = 0; i < this.payChannels.size(); i++) {
            PayChannel payChannel = (PayChannel) this.payChannels.get(i);
            if (payChannel != null && channel.equalsIgnoreCase(payChannel.getChannelName())) {
                return payChannel;
            }
        }
        return null;
    }

    /**
     * Collects names through a HashSet, so duplicates collapse and the returned order is not
     * defined.
     */
    public List getChannelNames() {
        Set hashSet = new HashSet();
        for (int i = 0; i < this.payChannels.size(); i++) {
            PayChannel payChannel = (PayChannel) this.payChannels.get(i);
            if (payChannel != null) {
                hashSet.add(payChannel.getChannelName());
            }
        }
        return new ArrayList(hashSet);
    }

    /**
     * Registers the channels in the order Alipay, WeChat, Google Play; each step is skipped when
     * its flag is false or a channel with that name already exists.
     */
    public void initChannels(Context context, JSONObject initConfig) {
        initAlipayChannel(context, initConfig);
        initWechatChannel(context, initConfig);
        initGooglePlayChannel(context, initConfig);
    }

    /**
     * can_ali_pay reads as false when the key is absent. Unlike the WeChat path, the Alipay app id
     * is not checked for emptiness before the channel is created.
     */
    public void initAlipayChannel(Context context, JSONObject init) {
        boolean canAliPay = init.getBooleanValue("can_ali_pay");
        String aliAppId = context.getString(StringRes3.alipay_app_id);
        if (canAliPay && isChannelAbsent("ALIPAY_APP")) {
            PayChannel payChannel = createChannel("ALIPAY_APP");
            if (payChannel != null) {
                Map params = new HashMap();
                params.put("ALIPAY_APP_ID", aliAppId);
                payChannel.init(context, params);
                this.payChannels.add(payChannel);
            }
        }
    }

    /**
     * Requires both the can_wx_pay flag and a non-empty WeChat app id resource before creating and
     * initializing the channel.
     */
    public void initWechatChannel(Context context, JSONObject init) {
        boolean canWechatPay = init.getBooleanValue("can_wx_pay");
        String weixinAppId = context.getString(StringRes3.wechat_app_id);
        if (canWechatPay && StringUtils.isNotEmpty(weixinAppId) && isChannelAbsent("WECHAT_APP")) {
            PayChannel payChannel = createChannel("WECHAT_APP");
            if (payChannel != null) {
                Map params = new HashMap();
                params.put("WEIXIN_APP_ID", weixinAppId);
                payChannel.init(context, params);
                this.payChannels.add(payChannel);
            }
        }
    }

    /**
     * Google Play needs no init parameters, so the channel receives an empty map.
     */
    public void initGooglePlayChannel(Context context, JSONObject init) {
        boolean canGooglePlay = init.getBooleanValue("can_google_pay");
        if (canGooglePlay && isChannelAbsent("GOOGLE_PLAY")) {
            PayChannel payChannel = createChannel("GOOGLE_PLAY");
            if (payChannel != null) {
                payChannel.init(context, new HashMap());
                this.payChannels.add(payChannel);
            }
        }
    }

    /**
     * An empty or null SKU list, or a missing Google channel, reports (false, empty map); with a
     * null callback it returns silently. Otherwise the cast relies on createChannel building a
     * GooglePlayPayment for GOOGLE_PLAY.
     */
    public void querySkus(List skuList, AdCallback<Map<String, String>> callback) {
        PayChannel payChannel = findChannel("GOOGLE_PLAY");
        if (skuList == null || skuList.size() <= 0 || callback == null || payChannel == null) {
            if (callback != null) {
                callback.onResult(false, new HashMap());
            }
            return;
        }
        ((GooglePlayPayment) payChannel).querySkuDetails(skuList, callback);
    }

    /**
     * Same match rule as findChannel, so it returns true exactly when findChannel would return
     * non-null.
     */
    public boolean isChannelEnabled(String channelName) {
        for (int i = 0; i < this.payChannels.size(); i++) {
            PayChannel payChannel = (PayChannel) this.payChannels.get(i);
            if (payChannel != null && channelName.equalsIgnoreCase(payChannel.getChannelName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restoring purchases works only for GOOGLE_PLAY, ignoring case. A missing Google channel
     * fails with code 1 and any other channel name with code 7; with a null callback nothing is
     * reported.
     */
    public void restoreGooglePurchases(Context context, String channelName, PayCallback payCallback) {
        if ("GOOGLE_PLAY".equalsIgnoreCase(channelName)) {
            PayChannel payChannel = findChannel("GOOGLE_PLAY");
            if (payChannel != null) {
                payChannel.queryPurchases(payCallback);
                return;
            } else if (payCallback != null) {
                payCallback.onPayFailed(channelName, 1, context.getString(StringRes3.google_pay_not_supported));
                return;
            }
        } else if (payCallback != null) {
            payCallback.onPayFailed(channelName, 7, context.getString(StringRes3.query_purchases_not_supported));
            return;
        }
    }

    /**
     * pollOrderStatus relies on this lookup: a true result always carries an OrderInfo, while a
     * false result always carries null.
     */
    public void loadOrderDetail(BaseApplication app, Long orderId, Long accountId, AdCallback<OrderInfo> callback) {
        String url = app.getApiUrl() + "/api/app/order/detail";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("orderId", orderId);
        params.put("accountId", accountId);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            public void handleSuccess(JSONObject data) {
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    OrderInfo orderInfo = new OrderInfo(data.getJSONObject("data"));
                    if (callback != null) {
                        callback.onResult(true, orderInfo);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * The callback's third argument is the HTTP error code on a transport failure and the server
     * status otherwise, so 0 accompanies success. The remark is sent under the key "comments".
     */
    public void createMallOrder(AdAppCompatActivity adAppCompatActivity, Long accountId, Long goodsId, boolean useScore, String cell, String name, String address, String remark, String payMethod, MallOrderCallback<OrderInfo> callback) {
        Long l = goodsId;
        BaseApplication app = adAppCompatActivity.getApp();
        String url = app.getApiUrl() + "/api/app/mall/order/create";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("accountId", "" + accountId);
        params.put("goodsId", l.toString());
        params.put("useScore", Boolean.valueOf(useScore));
        params.put("cell", cell);
        params.put("name", name);
        params.put("address", address);
        params.put("comments", remark);
        params.put("payMethod", payMethod);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null, i);
                }
            }

            public void handleSuccess(JSONObject data) {
                getLogger().getClass();
                data.toJSONString();
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    OrderInfo orderInfo = new OrderInfo(data.getJSONObject("data"));
                    if (callback != null) {
                        callback.onResult(true, orderInfo, i);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null, i);
                }
            }
        });
    }

    /**
     * Status 0 yields the data array's entries converted to OrderInfo in server order; other
     * outcomes yield (false, null).
     */
    public void loadRecentOrders(BaseApplication app, Integer appId, Long accountId, ListCallback<OrderInfo> callback) {
        String url = app.getApiUrl() + "/api/app/order/recent";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("appId", appId);
        params.put("accountId", accountId);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            public void handleSuccess(JSONObject data) {
                getLogger().getClass();
                data.toJSONString();
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    List orderInfoList = new ArrayList();
                    JSONArray array = data.getJSONArray("data");
                    for (int j = 0; j < array.size(); j++) {
                        JSONObject json = array.getJSONObject(j);
                        OrderInfo orderInfo = new OrderInfo(json);
                        orderInfoList.add(orderInfo);
                    }
                    if (callback != null) {
                        callback.onResult(true, orderInfoList);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Checks the full URL before posting: with an empty API URL the result is "/api/app/goods",
     * which does not start with http, so the method logs a warning and returns without calling the
     * callback.
     */
    public void loadGoods(BaseApplication app, long channelId, String type, ListCallback<ShopProduct> callback) {
        String url = app.getApiUrl() + "/api/app/goods";
        if (StringUtils.isEmpty(url) || !url.toLowerCase().trim().startsWith("http")) {
            LogUtil.warn("Wrong url " + url);
            return;
        }
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("channelId", channelId);
        params.put("type", type);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            // Each element of the data array becomes a ShopProduct, keeping the server order.
            public void handleSuccess(JSONObject data) {
                int i = data.getIntValue("status");
                String message = data.getString("msg");
                if (i == 0) {
                    JSONArray productJson = data.getJSONArray("data");
                    List result = new ArrayList();
                    for (int j = 0; j < productJson.size(); j++) {
                        result.add(new ShopProduct(productJson.getJSONObject(j)));
                    }
                    if (callback != null) {
                        callback.onResult(true, result);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * The goods id is sent under the key "id"; status 0 yields one ShopProduct parsed from data.
     */
    public void loadGoodsDetail(BaseApplication app, Long goodsId, AdCallback<ShopProduct> callback) {
        String url = app.getApiUrl() + "/api/app/goods/detail";
        RequestParams requestParams = new RequestParams(app, null);
        Map params = new HashMap();
        params.put("deviceInfo", requestParams.getDeviceInfo());
        params.put("id", goodsId);
        HttpClient.post(url, requestParams.getHeaders(), params, new JsonCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }

            @Override
            public void onFailure(int i, String response, Object data) {
                handleFailure(i, response, (JSONObject) data);
            }

            public void handleFailure(int i, String response, JSONObject data) {
                getLogger().getClass();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            public void handleSuccess(JSONObject data) {
                getLogger().getClass();
                data.toJSONString();
                if (data.getIntValue("status") == 0) {
                    JSONObject item = data.getJSONObject("data");
                    ShopProduct product = new ShopProduct(item);
                    if (callback != null) {
                        callback.onResult(true, product);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Lets the anonymous HTTP callbacks above reach the shared class logger.
     */
    public static Logger getLogger() {
        return LOG;
    }
}
