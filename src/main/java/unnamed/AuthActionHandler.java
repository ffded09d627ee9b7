/*
 * Checks an authorization callback Intent and routes the outcome to the listener that AuthManager
 * holds under request code 11101. handleActionAuth reads an integer result code: -1 sends the
 * result bundle through isAuthDataValid, 0 calls onCancel, and any other value calls onError with
 * code -6. A valid bundle is copied into a new Intent tagged "action_login" and handed to
 * AuthManager.dispatchResult together with the same listener. If no listener is registered, the
 * callback is only logged and dropped.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class AuthActionHandler implements ActionHandler {
    
    /**
     * Accepts the bundle when its "key_response" JSON has both openid and access_token, or failing
     * that a non-empty proxy_code with a nonzero proxy_expires_in; an empty response, malformed
     * JSON or a null bundle ends in the catch and returns false.
     */
    public static boolean isAuthDataValid(Bundle authData) {
        try {
            String authResponse = authData.getString("key_response");
            if (TextUtils.isEmpty(authResponse)) {
                return false;
            }
            JSONObject authResponseJson = new JSONObject(authResponse);
            
            String openId = authResponseJson.optString("openid");
            String token = authResponseJson.optString("access_token");
            String proxyCode = authResponseJson.optString("proxy_code");
            // optLong yields 0 for an absent key, so a proxy_code with no expiry is rejected, e.g.
            // {"proxy_code":"x"} returns false.
            long proxyExpiresIn = authResponseJson.optLong("proxy_expires_in");
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                SdkLog.info("AuthActionHandler", "--checkAuthJsonDataValid--openid and token not empty, setResult ACTIVITY_OK");
                return true;
            } else {
                if (!TextUtils.isEmpty(proxyCode) && proxyExpiresIn != 0) {
                    SdkLog.info("AuthActionHandler", "--checkAuthJsonDataValid--proxy_code and proxy_expires_in are valid");
                    return true;
                }
                SdkLog.warn("AuthActionHandler", "--checkAuthJsonDataValid--openid or token is empty, setResult ACTIVITY_CANCEL");
                return false;
            }
        } catch (Exception exception) {
            SdkLog.error("AuthActionHandler", "--checkAuthJsonDataValid--parse response failed");
            SdkLog.error("AuthActionHandler", "--checkAuthJsonDataValid--parse response exception", exception);
            return false;
        }
    }
    
    @Override
    public void handleActionAuth(Intent intent, Bundle extras) {
        AuthManager authManager = AuthManager.getInstance();
        // Without this listener there is nowhere to report errors, so every later branch depends
        // on it being non-null.
        AuthListener innerListener = authManager.getListener(11101);
        if (innerListener == null) {
            SdkLog.error("AuthActionHandler", "handleActionAuth listener is null");
            return;
        }
        if (intent == null) {
            SdkLog.error("AuthActionHandler", "handleActionAuth intent null");
            innerListener.onError(new AuthError(-6, "无法解析回调数据：intent数据为空", "无法解析回调数据：intent数据为空"));
            return;
        }
        // The Integer.MIN_VALUE default sends a missing extra to the last branch, reported as
        // "resultCode=-2147483648".
        int resultCode = intent.getIntExtra("key_auth_result_code", Integer.MIN_VALUE);
        SdkLog.info("AuthActionHandler", "handleActionAuth resultCode: " + resultCode);
        // -1 and 0 are the Android Activity.RESULT_OK and RESULT_CANCELED values.
        if (resultCode == -1) {
            Bundle data = intent.getBundleExtra("key_auth_result_data");
            if (data == null) {
                SdkLog.error("AuthActionHandler", "handleActionAuth resultOk but data is null");
                innerListener.onError(new AuthError(-6, "无法解析回调数据：data为空", "无法解析回调数据：data为空"));
                return;
            }
            
            if (isAuthDataValid(data)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("key_action", "action_login");
                // The auth bundle's keys sit beside key_action, so dispatchResult sees the action
                // tag and the raw response together.
                resultIntent.putExtras(data);
                
                AuthManager authManager1 = AuthManager.getInstance();
                authManager1.dispatchResult(resultIntent, innerListener);
            } else {
                SdkLog.error("AuthActionHandler", "handleActionAuth resultOk but data is invalid");
                innerListener.onError(new AuthError(-6, "无法解析回调数据：data解析异常", "无法解析回调数据：data解析异常"));
            }
            
        } else if (resultCode == 0) {
            innerListener.onCancel();
        } else {
            innerListener.onError(new AuthError(-6, "无法解析回调数据：resultCode=" + resultCode, "无法解析回调数据：resultCode=" + resultCode));
        }
    }
}
