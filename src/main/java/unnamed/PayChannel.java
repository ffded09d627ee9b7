/*
 * Contract each payment channel implements: init with parameters, pay from an activity reporting
 * to a PayCallback, and a hook for activity results that returns a boolean.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;

import java.util.Map;

/**
 * A payment channel (ALIPAY_APP, WECHAT_APP, GOOGLE_PLAY). A channel names itself through
 * getName or getChannelName and restores purchases through queryPurchases or restorePurchases;
 * the other name of each pair comes from these defaults.
 */
public interface PayChannel {

    void init(Context context, Map params);

    void pay(BaseAppCompatActivity activity, Map params, PayCallback callback);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * getName and getChannelName call each other, as do queryPurchases and restorePurchases; a
     * channel that overrides neither method of a pair recurses until the stack overflows.
     */
    default String getName() {
        return getChannelName();
    }

    default String getChannelName() {
        return getName();
    }

    default void queryPurchases(PayCallback callback) {
        restorePurchases(callback);
    }

    default void restorePurchases(PayCallback callback) {
        queryPurchases(callback);
    }
}
