/*
 * Turns a Google Play purchase result into UI on the donate screen. Failure codes show an error
 * toast, success shows an alert whose button closes the activity, and the progress dialog is
 * hidden in every case.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import java.util.Map;

import unnamed.PayCallback;
import unnamed.StringRes3;

public class GooglePlayCallback implements PayCallback {

    private final UnifyDonateActivity activity;

    public GooglePlayCallback(UnifyDonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(String orderId, int billingResponse, String debugMessage) {
        // Codes 1, 2 and 4 count as failure and 5 as success; any other code only hides the
        // progress dialog.
        switch (billingResponse) {
            case 1:
            case 2:
            case 4:
                activity.toastError(StringRes3.pay_failed);
                break;
            case 5:
                activity.alert(StringRes3.pay_success_title, StringRes3.pay_success_message, StringRes3.ok, (dialog, which) -> activity.finish());
                break;
            default:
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
