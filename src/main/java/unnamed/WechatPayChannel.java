/*
 * init creates the api; pay checks for the WeChat app, builds a PayReq entirely from the params it
 * is given and sends it, and it keeps the prepay id and callback only when the send succeeds.
 * WXPayEntryBase later passes the result to onResp, which clears the callback before reporting, so
 * each payment is reported at most once, with the prepay id in the success data. Failure codes: 1
 * not installed or not supported, 2 send or payment failure, 3 cancelled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat app payment: sends the server's prepay order to the WeChat app. The result arrives in
 * WXPayEntryBase, which hands it to onResp. Without the WeChat app the payment fails with code 1.
 */
public class WechatPayChannel implements PayChannel {

    public IWXAPI api = null;
    public String appId = null;
    public String prepayId = null;
    public PayCallback callback = null;

    @Override
    public void init(Context context, Map params) {
        // The cast throws ClassCastException if the value is not a String; a missing key gives a
        // null app id.
        appId = (String) params.get("WEIXIN_APP_ID");
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    @Override
    public String getChannelName() {
        return "WECHAT_APP";
    }

    @Override
    public void pay(BaseAppCompatActivity activity, Map params, PayCallback callback) {
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onPayFailed(getChannelName(), 1, "WeChat is not installed");
            }
            return;
        }
        PayReq req = new PayReq();
        // The request's app id comes from the pay params, not from the appId stored by init.
        req.appId = (String) params.get("WEIXIN_APP_ID");
        req.partnerId = (String) params.get("WEIXIN_MCH_ID");
        req.prepayId = (String) params.get("WEIXIN_PREPAY_ID");
        req.nonceStr = (String) params.get("WEIXIN_NONCE_STR");
        req.packageValue = (String) params.get("WEIXIN_PACKAGE_VALUE");
        // String.valueOf accepts a number or a string; a missing key becomes the text "null".
        req.timeStamp = String.valueOf(params.get("WEIXIN_TIMESTAMP"));
        req.sign = (String) params.get("WEIXIN_SIGN");
        // When the send fails, code 2 is reported at once and nothing is stored, so onResp ignores
        // any later result.
        if (!api.sendReq(req)) {
            if (callback != null) {
                callback.onPayFailed(getChannelName(), 2, "pay faild");
            }
            return;
        }
        // Stored only after a successful send; a second pay before the result replaces both
        // values.
        this.prepayId = req.prepayId;
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void restorePurchases(PayCallback callback) {
        // Restoring purchases always fails with code 1.
        if (callback != null) {
            callback.onPayFailed(getChannelName(), 1, "not support");
        }
    }

    /**
     * The WeChat app's payment result: success, cancel (3) or failure (2).
     */
    public void onResp(BaseResp resp) {
        PayCallback tmpCallback = callback;
        // Cleared before reporting, so a second result finds no callback and is dropped.
        callback = null;
        if (tmpCallback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map data = new HashMap();
            data.put("WEIXIN_PREPAY_ID", prepayId);
            tmpCallback.onPaySuccess(getChannelName(), data);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            tmpCallback.onPayFailed(getChannelName(), 3, "pay cancel");
        } else {
            tmpCallback.onPayFailed(getChannelName(), 2, "pay faild");
        }
    }
}
