/*
 * init must run before any other method, because it creates the api every method uses and
 * registers the app id. login stores the callback and sends an auth request; the answer comes back
 * later through WXEntryBase to onResp, which takes the stored callback and clears it so it fires
 * at most once. Customer service and mini program requests are sent without waiting for an answer;
 * their callbacks hear only of a missing WeChat app. Failure codes: 7 not installed, 3 cancelled,
 * 2 any other error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login (plugin id 1), customer service chat and official account (mini program) through
 * the WeChat app. The app's answer arrives in WXEntryBase, which hands it to onResp.
 */
public class WechatLogin implements LoginPlugin {
    public static final int PLUGIN_ID = 1;

    public IWXAPI api = null;
    public String appId = null;
    public LoginCallback loginCallback = null;

    @Override
    public void init(Context context, Map<String, String> configs) {
        appId = configs.get("WEIXIN_APP_ID");
        // The third argument true turns on the SDK's signature check for this app id.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    @Override
    public void login(Activity activity, Map<String, String> params, LoginCallback callback) {
        // This check comes before the callback is stored, so a login that fails here leaves any
        // earlier pending callback in place.
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onFailure(PLUGIN_ID, 7, "WeChat is not installed");
            }
            return;
        }
        // A second login before the answer replaces the first callback, which then never hears
        // back.
        loginCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state carries the send time in milliseconds.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Login answers come through WXEntryBase, never through onActivityResult.
        return false;
    }

    @Override
    public void openCustomerService(Context context, Map<String, String> configs, CustomerServiceCallback callback) {
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onFailed(PLUGIN_ID, 7, "WeChat is not installed");
            }
            return;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = configs.get("WXCCCID");
        req.url = configs.get("WXCCCURL");
        api.sendReq(req);
    }

    @Override
    public void openWxOfficialAccount(Context context, Map<String, String> configs, WxOpenCallback callback) {
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onFailed(PLUGIN_ID, 7, "WeChat is not installed");
            }
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = configs.get("WXMAOI02");
        req.path = configs.get("WXMAP03");
        // The release build of the mini program is opened, named by the WXMAOI02 and WXMAP03
        // configs.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * The WeChat app's answer to a login request: the auth code on success, else cancel (3) or
     * failure (2).
     */
    public void onResp(BaseResp resp) {
        LoginCallback callback = loginCallback;
        // Responses that are not auth answers, such as those for customer service or mini program
        // requests, are ignored and leave the pending login callback in place.
        if (!(resp instanceof SendAuth.Resp) || callback == null) {
            return;
        }
        // Cleared before reporting, so a repeated answer finds no callback and is dropped.
        loginCallback = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> data = new HashMap<>();
            // The one-time auth code is returned under WEIXIN_LOGIN_CODE for the caller to
            // exchange.
            data.put("WEIXIN_LOGIN_CODE", ((SendAuth.Resp) resp).code);
            callback.onSuccess(PLUGIN_ID, data);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onFailure(PLUGIN_ID, 3, "login cancel");
        } else {
            callback.onFailure(PLUGIN_ID, 2, resp.errStr);
        }
    }
}
