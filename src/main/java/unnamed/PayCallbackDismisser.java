/*
 * Wraps a payment callback so that both outcomes first queue dismissal of a QR code dialog on the
 * given activity's UI thread. They then forward the unchanged arguments to the wrapped callback,
 * which may be null.
 */
package unnamed;

import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.Map;

// Closes the QR code dialog before passing the payment result on.
public class PayCallbackDismisser implements PayCallback {
    public final AdAppCompatActivity activity;
    public final QrCodeDialog dialog;
    public final PayCallback callback;
    public final PaymentManager manager;

    public PayCallbackDismisser(PaymentManager paymentManager, AdAppCompatActivity activity, QrCodeDialog qrCodeDialog, PayCallback payCallback) {
        this.manager = paymentManager;
        this.activity = activity;
        this.dialog = qrCodeDialog;
        this.callback = payCallback;
    }

    @Override
    public void onPaySuccess(String str, Map map) {
        // Dismissal is only posted to the UI thread, so the forwarded callback below may run
        // before the dialog has actually closed.
        this.activity.runOnSafeUiThread(() -> dialog.dismiss());
        PayCallback callback = this.callback;
        if (callback != null) {
            callback.onPaySuccess(str, map);
        }
    }

    @Override
    public void onPayFailed(String str, int i, String str2) {
        this.activity.runOnSafeUiThread(() -> dialog.dismiss());
        PayCallback callback = this.callback;
        if (callback != null) {
            callback.onPayFailed(str, i, str2);
        }
    }
}
