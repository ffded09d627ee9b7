/*
 * Defines the steps of a third-party login plugin. init takes its configuration, and login reports
 * through a LoginCallback. onActivityResult receives results sent back to the activity. The
 * optional services have defaults that fail at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * A login through another app (WeChat, QQ, Douyin, Google, Facebook, Huawei). Only the WeChat
 * plugin opens customer service and official accounts, and only Google asks for a review; the
 * others report that as not supported (state code 1).
 */
public interface LoginPlugin {

    void init(Context context, Map<String, String> configs);

    void login(Activity activity, Map<String, String> params, LoginCallback callback);

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The default fails at once with both codes 1 and "not supported"; a null callback means
     * nothing is reported.
     */
    default void openCustomerService(Context context, Map<String, String> configs, CustomerServiceCallback callback) {
        if (callback != null) {
            callback.onFailed(1, 1, "not supported");
        }
    }

    /**
     * Same default failure as openCustomerService.
     */
    default void openWxOfficialAccount(Context context, Map<String, String> configs, WxOpenCallback callback) {
        if (callback != null) {
            callback.onFailed(1, 1, "not supported");
        }
    }

    /**
     * The default reports false with "not supported", and nothing when the callback is null.
     */
    default void requestReview(Activity activity, AdCallback callback) {
        if (callback != null) {
            callback.onResult(false, "not supported");
        }
    }
}
