/*
 * Runs a purchases query for one product type on a billing client and reports the outcome to a
 * PurchaseListener once per call. call first asks yh.P whether the client is ready, then rejects
 * an empty product type, then gets results from yh.R. Each early exit records a reason through
 * yh.S and gives the listener a preset result together with zzbt.zzk(). The method always returns
 * null, so its outcome reaches callers only through the listener.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class QueryPurchasesTask implements Callable {
    public final PurchaseListener listener;
    public final String productType;
    public final yh billingClient;

    public QueryPurchasesTask(yh billingClientImpl, PurchaseListener listener, String productType, boolean queryHistoryCall) {
        this.listener = listener;
        this.productType = productType;
        Objects.requireNonNull(billingClientImpl);
        this.billingClient = billingClientImpl;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        yh billingClient = this.billingClient;
        // When yh.P, given 30000L, reports the client not ready, the reason
        // SERVICE_CONNECTION_NOT_READY is recorded with code 9 before the listener gets result
        // b.j.
        if (!yh.P(billingClient, 30000L)) {
            zzie restoreType = zzie.SERVICE_CONNECTION_NOT_READY;
            com.android.billingclient.api.a notReadyResult = com.android.billingclient.api.b.j;
            yh.S(billingClient, restoreType, 9, notReadyResult);
            this.listener.onPurchasesResult(notReadyResult, zzbt.zzk());
            return null;
        }
        String productType = this.productType;
        // TextUtils.isEmpty treats null and "" alike, so both are rejected before any query; the
        // listener then gets result b.e.
        if (TextUtils.isEmpty(productType)) {
            zzc.zzn("BillingClient", "Please provide a valid product type.");
            zzie restoreType2 = zzie.EMPTY_PRODUCT_TYPE;
            com.android.billingclient.api.a restoreResult = com.android.billingclient.api.b.e;
            yh.S(billingClient, restoreType2, 9, restoreResult);
            this.listener.onPurchasesResult(restoreResult, zzbt.zzk());
            return null;
        }
        w15 result = yh.R(billingClient, productType, false, 9);
        List purchaseList = result.b();
        PurchaseListener purchaseListener = this.listener;
        // The result code from result.a() reaches the listener in both branches; only a null
        // purchase list is replaced, by zzbt.zzk().
        if (purchaseList != null) {
            purchaseListener.onPurchasesResult(result.a(), result.b());
            return null;
        }
        purchaseListener.onPurchasesResult(result.a(), zzbt.zzk());
        return null;
    }
}
