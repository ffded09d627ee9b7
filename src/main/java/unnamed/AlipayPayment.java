/*
 * Pays through the Alipay SDK. pay reads the order string from the params map, runs PayTask.payV2
 * on a background thread and turns the returned resultStatus into a callback: onSuccess, or
 * onFailed with a numeric code. init only records an app id, restorePurchases always fails with
 * code 1, and activity results are never consumed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayPayment implements PayChannel {

    public final static Logger LOGGER = Logger.getLogger(AlipayPayment.class);

    /**
     * Filled by init from the ALIPAY_APP_ID entry and left null otherwise.
     */
    public String appId = null;

    @Override
    public void pay(BaseAppCompatActivity activity, Map paymentParamsMap, PayCallback iTransactionCallback) {
        // A null map or a missing ALIPAY_PAYMENT_PARAMS entry fails at once with code 4 on the
        // calling thread, before any SDK work.
        if (paymentParamsMap == null || !paymentParamsMap.containsKey("ALIPAY_PAYMENT_PARAMS")) {
            if (iTransactionCallback != null) {
                iTransactionCallback.onFailed(getName(), 4, "params error");
            }
            return;
        }

        String paymentParams = (String) paymentParamsMap.get("ALIPAY_PAYMENT_PARAMS");

        // 通过支付宝SDK支付
        ThreadUtils.runInBackground(() -> {
            // payV2 returns its result map directly, so the call waits for the SDK flow;
            // runInBackground keeps that wait off the caller's thread.
            Map<String, String> map = new PayTask(activity).payV2(paymentParams, true);
            String resultStatus = map.get("resultStatus");
            String result = map.get("result");
            String memo = map.get("memo");

            // Only 9000 counts as success: the result JSON's trade_no and out_trade_no are
            // reported under ALIPAY_TRADE_NO and TRADE_NO.
            if ("9000".equalsIgnoreCase(resultStatus)) {
                // success
                JSONObject jsonObject = JSON.parseObject(result);
                String trade_no = jsonObject.getString("trade_no");
                String out_trade_no = jsonObject.getString("out_trade_no");
                if (iTransactionCallback != null) {
                    Map<String, Object> tmpMap = new HashMap<String, Object>();
                    tmpMap.put("ALIPAY_TRADE_NO", trade_no);
                    tmpMap.put("TRADE_NO", out_trade_no);
                    iTransactionCallback.onSuccess(getName(), tmpMap);
                }
            } else if ("8000".equalsIgnoreCase(resultStatus) || "6004".equalsIgnoreCase(resultStatus)) {
                // paying
                if (iTransactionCallback != null) {
                    // Statuses 8000 and 6004 are not treated as success and are reported as code
                    // 5.
                    iTransactionCallback.onFailed(getName(), 5, "paying");
                }
            } else if ("6001".equalsIgnoreCase(resultStatus)) {
                // cancel
                if (iTransactionCallback != null) {
                    iTransactionCallback.onFailed(getName(), 3, "pay cancel");
                }
            } else {
                // Any other status, including a missing one (equalsIgnoreCase on null is false),
                // ends as code 2.
                if (iTransactionCallback != null) {
                    iTransactionCallback.onFailed(getName(), 2, "pay faild");
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void init(Context context, Map payChannelMap) {
        if (payChannelMap.containsKey("ALIPAY_APP_ID")) {
            appId = (String) payChannelMap.get("ALIPAY_APP_ID");
        }
    }

    @Override
    public String getName() {
        return "ALIPAY_APP";
    }

    @Override
    public void restorePurchases(PayCallback iTransactionCallback) {
        if (iTransactionCallback != null) {
            iTransactionCallback.onFailed(getName(), 1, "not support");
        }
    }

}
