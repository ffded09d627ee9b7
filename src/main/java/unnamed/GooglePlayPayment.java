/*
 * Google Play Billing payment channel. init builds and connects a BillingClient with this object
 * as its purchase listener, and pay looks up the product details and launches the billing flow.
 * Every purchase update, whether from that flow or from a purchases query, goes through
 * onPurchasesUpdated. Bought items are verified by creating a server order on a background thread,
 * reported as a success and then consumed. One PayCallback field is shared by all these paths: pay
 * refuses to start while it is set, and notifyResult and notifySuccess clear it, so only one
 * payment is waiting for a result at a time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** @noinspection ALL */
public class GooglePlayPayment implements PayChannel, PurchasesUpdatedListener {

    public static final Logger LOGGER = Logger.getLogger(GooglePlayPayment.class);

    public Context context = null;
    public BillingClient billingClient = null;
    /**
     * Holds the caller of the payment or query in progress; pay relies on null here to mean that
     * no payment is waiting.
     */
    public PayCallback callback = null;

    @Override
    public void init(Context context, Map paramsMap) {
        this.context = context.getApplicationContext();
        startConnection();
    }

    @Override
    public String getChannelName() {
        return "GOOGLE_PLAY";
    }

    @Override
    public void pay(BaseAppCompatActivity activity, Map paramsMap, PayCallback callback) {
        // Until the client has connected, the caller gets code 2 at once and the stored callback
        // is left untouched.
        if (!isReady()) {
            if (callback != null) {
                callback.onResult(getChannelName(), 2, "not init");
            }
            return;
        }

        // The new caller, not the stored one, gets the refusal, so the earlier payment keeps its
        // callback.
        if (this.callback != null) {
            callback.onResult(getChannelName(), 2, "last payment unfinish");
            return;
        }

        this.callback = callback;
        // The map must hold GOOGLE_SKU and GOOGLE_SKU_TYPE as String and ACCOUNT_ID as Long, or
        // the casts fail.
        launchPurchaseFlow(
                activity,
                (String) paramsMap.get("GOOGLE_SKU"),
                (String) paramsMap.get("GOOGLE_SKU_TYPE"),
                (Long) paramsMap.get("ACCOUNT_ID"));
    }


    @Override
    public void queryPurchases(PayCallback callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onResult(getChannelName(), 6,
                        BaseApplication.getInstance().getString(StringRes3.billing_not_ready));
            }
            return;
        }

        // A null callback, as passed by refreshPurchases, keeps any stored one, so a pending
        // payment still gets its final result from a refresh.
        if (callback != null) {
            this.callback = callback;
        }

        // Only purchases of type "inapp" are queried, so subscription purchases never come through
        // this path.
        QueryPurchasesParams query = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        billingClient.queryPurchasesAsync(query, (result, purchases) -> {
            onPurchasesUpdated(result, purchases);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        // In Play Billing, response code 1 means the user cancelled and 0 means success; every
        // other code is reported here as failure 2.
        if (result.getResponseCode() == 1) {
            notifyResult(3, "cancel");
        } else if (result.getResponseCode() == 0) {
            if (purchases == null || purchases.isEmpty()) {
                notifyResult(7,
                        BaseApplication.getInstance().getString(StringRes3.no_purchases));
            } else {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    // Each bought item is verified on a background thread, and pending items
                    // report code 5, which keeps the callback. Items in other states are skipped.
                    // With several items, the first result other than 5 clears the callback, so
                    // later results reach no caller.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        ThreadUtils.execute(() -> verifyPurchase(purchase));
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        notifyResult(5, context.getString(StringRes2.payment_pending));
                    }
                }
            }
        } else {
            notifyResult(2, "faild");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result triggers a purchase refresh, whatever its codes, and false is always
        // returned.
        refreshPurchases();
        return false;
    }

    public final void consumePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // Only PURCHASED items are consumed; consuming lets the same in-app product be bought
        // again.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                // The consume result is not used.
            });
        }
    }

    public final void verifyPurchase(Purchase purchase) {
        PaymentManager.getInstance().createGoogleVipOrder(BaseApplication.getInstance(),
                purchase.getOriginalJson(),
                purchase.getSignature(),
                (ok, data) -> {
                    if (ok) {
                        Map payResult = new HashMap();
                        payResult.put("GOOGLE_APP_ORDER", (OrderInfo) data);
                        notifySuccess(payResult);

                        // Consuming runs only after the order succeeds, so after a failed order
                        // the purchase stays unconsumed and a later queryPurchases returns it for
                        // another try.
                        AnalyticsHelper.runTask(() -> consumePurchase(purchase));
                    } else {
                        notifyResult(2, "create order error");
                    }
                });
    }

    public final void notifyResult(int code, String message) {
        PayCallback tmpCallback = callback;
        if (tmpCallback != null) {
            tmpCallback.onResult(getChannelName(), code, message);
        }
        // A pending purchase keeps the callback for its final result.
        if (code != 5) {
            callback = null;
        }
    }

    public final void notifySuccess(Map payResult) {
        PayCallback tmpCallback = callback;
        if (tmpCallback != null) {
            tmpCallback.onSuccess(getChannelName(), payResult);
        }

        Context tmpContext = context;
        // The toast is shown only when the application context is a BaseApplication2 with a
        // current activity; otherwise only the callback is told.
        if (tmpContext != null && tmpContext instanceof BaseApplication2) {
            BaseApplication2 ba = (BaseApplication2) tmpContext;
            Activity activity = ba.getCurrentActivity();
            if (activity != null) {
                if (activity instanceof BaseAppCompatActivity) {
                    ((BaseAppCompatActivity) activity).toastSuccess(StringRes2.payment_success);
                } else {
                    AnalyticsHelper.showToast(activity, activity.getString(StringRes2.payment_success), Toast.LENGTH_LONG);
                }
            }
        }

        // Unlike notifyResult, a success always clears the callback, which ends the payment.
        callback = null;
    }

    public final boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public final void launchPurchaseFlow(BaseAppCompatActivity activity,
                                    String productId, String skuType, Long accountId) {
        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder().setProductId(productId);
        // Only SUBSCRIPTION and INAPP set a product type; any other value leaves the type unset.
        switch (skuType) {
            case "SUBSCRIPTION":
                productBuilder.setProductType("subs");
                break;
            case "INAPP":
                productBuilder.setProductType("inapp");
                break;
        }
        QueryProductDetailsParams.Product productParams = productBuilder.build();
        QueryProductDetailsParams.Builder queryParamsBuilder = QueryProductDetailsParams.newBuilder();
        queryParamsBuilder.setProductList(Arrays.asList(productParams));
        QueryProductDetailsParams queryParams = queryParamsBuilder.build();
        billingClient.queryProductDetailsAsync(queryParams, (result, productDetailsList) -> {
            ProductDetails productDetails = null;
            if (result.getResponseCode() == 0 && productDetailsList != null) {
                // Only the first returned product is used, because the query asked for a single
                // product ID.
                if (productDetailsList.getProductDetailsList().size() > 0) {
                    productDetails = (ProductDetails) productDetailsList.getProductDetailsList().get(0);
                }
            }
            if (productDetails == null) {
                notifyResult(2, "sku not found");
                return;
            } else {
                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(accountId + "")
                        .setObfuscatedProfileId(accountId + "")
                        .build();

                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                // After a successful launch the outcome arrives later through onPurchasesUpdated.
                // A launch failure is reported with the same message as a missing product.
                if (billingResult.getResponseCode() != 0) {
                    notifyResult(2, "sku not found");
                }
            }
        });
    }

    public void querySkuDetails(List<String> productIds, AdCallback callback) {
        if (productIds != null && productIds.size() > 0) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // The set drops duplicate IDs, so [a, a, b] queries two products, each as an in-app
            // type.
            Set<String> productIdSet = new HashSet<>(productIds);
            for (String productId : productIdSet) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType("inapp")
                        .build();
                productList.add(product);
            }
            QueryProductDetailsParams.Builder paranBuilder = QueryProductDetailsParams.newBuilder();
            paranBuilder.setProductList(productList);
            QueryProductDetailsParams queryProductDetailsParams = paranBuilder.build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (result, productDetailsList) -> {
                Map productDetailMap = new HashMap();
                if (result.getResponseCode() == 0 && productDetailsList != null) {
                    if (productDetailsList.getProductDetailsList().size() > 0) {
                        for (ProductDetails prodDetails : (List<ProductDetails>) productDetailsList.getProductDetailsList()) {
                            ProductDetails.OneTimePurchaseOfferDetails price = prodDetails.getOneTimePurchaseOfferDetails();
                            // Products without one-time offer details, such as subscriptions, are
                            // left out of the map from product ID to formatted price.
                            if (price != null) {
                                productDetailMap.put(prodDetails.getProductId(), price.getFormattedPrice());
                            }
                        }
                    }
                }

                // The callback gets true whenever the query ran, with an empty map if the response
                // code was not 0; false is sent only for a null or empty ID list.
                if (callback != null) {
                    callback.onResult(true, productDetailMap);
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(false, new HashMap());
            }
        }
    }

    public final void refreshPurchases() {
        if (isReady() && billingClient != null) {
            queryPurchases(null);
        }
    }

    public final void startConnection() {
        // State 1: a connection attempt is already in progress.
        if (billingClient != null && billingClient.getConnectionState() == 1) return;

        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // Pending purchases are enabled for one-time products, which is what lets
        // onPurchasesUpdated receive PENDING items.
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
        builder.enableAutoServiceReconnection();
        // With this object as the listener, results of the billing flow arrive in
        // onPurchasesUpdated.
        builder.setListener(this);
        // Each call builds a new client and replaces the field, so isReady checks the newest one.
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    // Once connected, existing unconsumed in-app purchases are queried and
                    // processed.
                    refreshPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection starts a new client straight away; the state-1 check above
                // stops a second build while an attempt is running.
                startConnection();
            }
        });
    }
}
