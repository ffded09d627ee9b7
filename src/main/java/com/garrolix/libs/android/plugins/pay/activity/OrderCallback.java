/*
 * Reports the result of paying a server-created donation order back to the donate screen, in the
 * same way as the Google Play callback except that code 5 goes through onPaySuccess.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import java.util.HashMap;
import java.util.Map;

import unnamed.PayCallback;
import unnamed.StringRes3;

public class OrderCallback implements PayCallback {

    private final UnifyDonateActivity activity;

    public OrderCallback(UnifyDonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(String orderId, int billingResponse, String debugMessage) {
        switch (billingResponse) {
            case 1:
            case 2:
            case 4:
                activity.toastError(StringRes3.pay_failed);
                break;
            case 5:
                // The map is empty because onPaySuccess does not read it; onPaySuccess hides the
                // dialog itself, so on this path the dialog is hidden there and again below.
                onPaySuccess(orderId, new HashMap<>());
                break;
        }
        activity.hideProgressDialog();
    }

    @Override
    public void onPaySuccess(String orderId, Map data) {
        activity.hideProgressDialog();
        activity.alert(StringRes3.pay_success_title, StringRes3.pay_success_message, StringRes3.ok, (dialog, which) -> activity.finish());
    }
}
