/*
 * Implements QQ sign-in as login platform 2 by wrapping TencentApi. init creates the API only when
 * the map carries QQ_APP_ID. login then checks that the client app or an open mode is available,
 * stores the caller's LoginCallback and starts the API, which reports back through onComplete,
 * onCancel or onError. Those callbacks turn the outcome into a success map or a failure code.
 * State checks, method calls and openApp always answer with a failure or a negative result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QqLogin implements QqAuthListener, LoginPlatform {
    public static final Logger log = Logger.forClass(QqLogin.class);
    public LoginCallback loginListener = null;
    public TencentApi tencentApi = null;
    public QqLogin() {
    }
    
    public int getPlatformId() {
        return 2;
    }

    @Override
    public void init(Context context, Map map) {
        // Without QQ_APP_ID, tencentApi stays null, and login later fails with code 1.
        if (map.containsKey("QQ_APP_ID")) {
            String appId = (String) map.get("QQ_APP_ID");
            TencentApi.setPermissionGranted(true, Build.MODEL);
            this.tencentApi = TencentApi.create(appId, context.getApplicationContext(), context.getString(ResIdPair.FIRST_RES_ID));
            return;
        }
    }
    
    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Only request code 11101 is routed to TencentApi, which calls back into this object;
        // other codes return false and are left unhandled here.
        if (requestCode != 11101) {
            return false;
        }
        TencentApi.handleActivityResult(requestCode, resultCode, intent, this);
        return true;
    }

    @Override
    public void checkLoginState(Activity activity, AdCallback adCallback) {
        if (adCallback != null) {
            adCallback.onResult(false, 1);
        }
    }

    @Override
    public void callMethod(Context context, Map map, MethodCallback listener) {
        if (listener != null) {
            listener.onFailure(getPlatformId(), 1, "method is not supported yet");
        }
    }

    @Override
    public void login(Activity activity, Map map, LoginCallback listener) {
        if (this.tencentApi == null) {
            if (listener != null) {
                listener.onFailure(getPlatformId(), 1, "Login method is not supported yet");
                return;
            }
            return;
        }
        boolean isGlobalOpen = DeviceUtils.isGlobalOpen();
        // The activity-level open check counts the same as the global one, and either one lets
        // login proceed without the client app.
        if (!isGlobalOpen && DeviceUtils.isActivityOpen(activity)) {
            isGlobalOpen = true;
        }
        if (!this.tencentApi.isClientAvailable(activity) && !isGlobalOpen) {
            if (listener != null) {
                listener.onFailure(getPlatformId(), 7, activity.getString(ResIdPair.SECOND_RES_ID));
                return;
            }
            return;
        }
        // Stored before login starts because the completion callbacks report only to this field;
        // it is not cleared afterwards.
        this.loginListener = listener;
        this.tencentApi.login(activity, "all", this, isGlobalOpen);
    }

    @Override
    public void openApp(Context context, Map map, OpenAppCallback listener) {
        if (listener != null) {
            listener.onFailure(getPlatformId(), 2, "openApp method is not supported yet");
        }
    }

    @Override
    public void onComplete(Object object) {
        if (object == null) {
            if (this.loginListener != null) {
                this.loginListener.onFailure(getPlatformId(), 2, "login faild");
                return;
            }
            return;
        }
        // Round-trips the org.json result through its string form so fastjson can read it;
        // expires_in is read but not used.
        JSONObject jSONObject = JSON.parseObject(((org.json.JSONObject) object).toString());
        String token = jSONObject.getString("access_token");
        jSONObject.getString("expires_in");
        String openId = jSONObject.getString("openid");
        if (this.loginListener != null) {
            Map<String, String> data = new HashMap<>();
            // The access token is passed on under QQ_LOGIN_CODE.
            data.put("QQ_LOGIN_CODE", token);
            data.put("QQ_OPEN_ID", openId);
            this.loginListener.onSuccess(getPlatformId(), data);
        }
    }

    @Override
    public void onCancel() {
        if (this.loginListener != null) {
            this.loginListener.onFailure(getPlatformId(), 3, "login cancel");
        }
    }

    @Override
    public void onError(QqError uiError) {
        if (this.loginListener != null) {
            this.loginListener.onFailure(getPlatformId(), 2, "login faild");
        }
    }
}
