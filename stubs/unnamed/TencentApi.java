// Stand-in for the QQ open SDK's entry class (com.tencent.tauth.Tencent), under the name the code uses: QQ is not installed here and a web login is cancelled.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TencentApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final String appId;

    private TencentApi(String appId) {
        this.appId = appId;
    }

    public static void setPermissionGranted(boolean granted, String model) {
    }

    public static TencentApi create(String appId, Context context, String authorities) {
        return new TencentApi(appId);
    }

    /**
     * Always cancels; the SDK reads the login result from data.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, QqAuthListener listener) {
        listener.onCancel();
    }

    public boolean isClientAvailable(Activity activity) {
        return false;
    }

    /**
     * Posts onCancel; the SDK opens a login.
     */
    public int login(Activity activity, String scope, QqAuthListener listener, boolean qrcode) {
        MAIN.post(listener::onCancel);
        return 0;
    }
}
