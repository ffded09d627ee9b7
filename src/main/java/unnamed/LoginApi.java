/*
 * Sends each login request to the app's API. Every login method builds a body whose deviceInfo
 * entry holds the parent's parameters, adds its own fields, and calls post with a numeric type
 * that callbacks use to tell the methods apart. post sends the request with the common headers
 * minus the token. On a successful response it stores the user token and account ID, installs the
 * parsed AdConfig on the application, starts the ping timer and reports success. Otherwise it
 * passes the status and message to handleFailure. Two methods check for blank required fields
 * first and report an error without sending anything.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginApi extends RequestParams implements LoginService {

    public static final Logger LOG = Logger.forClass(LoginApi.class);

    /**
     * Receiver of onLoginSuccess and onLoginError for every request type.
     */
    public LoginCallback callback;

    public LoginApi(BaseApplication app, LoginCallback callback) {
        super(app, callback);
        this.callback = callback;
    }

    /**
     * 微信登入
     */
    @Override
    public void loginWechat(String authCode) {
        Map<String, Object> params = this.buildParams();
        params.put("code", authCode);
        String url = this.app.getApiUrl() + "/api/app/account/login/wx";
        post(1, url, params);
    }

    /**
     * QQ 登入
     */
    @Override
    public void loginQq(String authCode) {
        Map<String, Object> params = this.buildParams();
        params.put("code", authCode);
        String url = this.app.getApiUrl() + "/api/app/account/login/qq";
        post(2, url, params);
    }

    /**
     * google 登入
     */
    @Override
    public void loginGoogle(String googleIdToken, String googleServerAuthCode) {
        // Both values are required. The error uses type 4, the same type the request would carry,
        // so callers can match it to this method.
        if (StringUtils.isAnyBlank(googleIdToken, googleServerAuthCode)) {
            LoginCallback callback = this.callback;
            if (callback != null) {
                callback.onLoginError(4, "lost param");
            }
            return;
        }
        Map<String, Object> params = this.buildParams();
        params.put("googleIdToken", googleIdToken);
        params.put("googleServerAuthCode", googleServerAuthCode);
        post(4, app.getApiUrl() + "/api/app/account/login/google", params);
    }

    @Override
    public void loginFacebook(String facebookId,
                              String facebookName, String facebookAvatar, String facebookGender, String facebookAccessToken) {
        // Avatar and gender may be blank, since only the id, name and access token are checked.
        // The error uses type 5, like the request.
        if (StringUtils.isAnyBlank(facebookId, facebookName, facebookAccessToken)) {
            LoginCallback callback = this.callback;
            if (callback != null) {
                callback.onLoginError(5, "lost param");
            }
            return;
        }
        Map<String, Object> params = this.buildParams();
        params.put("facebookId", facebookId);
        params.put("facebookName", facebookName);
        params.put("facebookAvatar", facebookAvatar);
        params.put("facebookGender", facebookGender);
        params.put("facebookAccessToken", facebookAccessToken);
        post(5, app.getApiUrl() + "/api/app/account/login/facebook", params);
    }

    /**
     * password login
     */
    @Override
    public void loginPassword(String userName, String password, String authCode) {
        Map<String, Object> params = this.buildParams();
        params.put("username", userName);
        params.put("password", password);
        // The third argument is sent under captchaData, not under code.
        params.put("captchaData", authCode);
        post(6, app.getApiUrl() + "/api/app/account/login/pwd2", params);
    }

    @Override
    public void loginAnonymous() {
        Map<String, Object> params = this.buildParams();
        post(9, app.getApiUrl() + "/api/app/account/login/anonymous", params);
    }

    @Override
    public void loginHuawei(String token) {
        Map<String, Object> params = this.buildParams();
        params.put("code", token);
        post(10, app.getApiUrl() + "/api/app/account/login/huawei", params);
    }

    @Override
    public void loginBytedance(String code, String anonymousOpenId) {
        Map<String, Object> params = this.buildParams();
        params.put("code", code);
        // The second argument is sent as grantType.
        params.put("grantType", anonymousOpenId);
        post(7, app.getApiUrl() + "/api/app/account/login/bytedance", params);
    }


    @Override
    public Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", super.buildParams());
        return params;
    }

    public final void post(final int type, final String url, Map<String, Object> params) {
        //第三方登入不需要 token
        RequestParams helper = new RequestParams(this.app, null);
        Map<String, String> header = helper.getCommonParams();
        header.remove("token");
        HttpClient.send(url, header, params, new JsonCallback<JSONObject>() {
            @Override
            public void handleFailure(int code, String msg, JSONObject data) {
                String errorMsg = msg;
                if (code == 5) {
                    errorMsg = getStrings(LoginApi.this).getString(StringResources.errorStatus5);
                } else if (code == 100026) {
                    errorMsg = getErrorStrings(LoginApi.this).getString(StringResources.errorStatus100026);
                } else if (code == 100027) {
                    errorMsg = getMessages(LoginApi.this).getString(StringResources.errorStatus100027);
                }
                getListener(LoginApi.this).onLoginError(type, errorMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                getLogger();
                data.toJSONString();
                // A response that isSuccess rejects is routed through handleFailure with its
                // status and msg fields, so both kinds of failure reach onLoginError with the
                // request type.
                if (LoginApi.this.isSuccess(data)) {
                    JSONObject profile = data.getJSONObject("data");
                    AdConfig adConfig = new AdConfig(profile);
                    // The token and account ID are saved before the profile is installed and the
                    // ping timer started, so onLoginSuccess runs only after the session is stored.
                    AccountManager.getInstance().saveUserToken(getSession(LoginApi.this), adConfig.getUserToken());
                    AccountManager.getInstance().saveAccountId(getUser(LoginApi.this), adConfig.getAccountId());
                    getProfile(LoginApi.this).setAdConfig(adConfig);
                    AccountManager.getInstance().startPingTimer(getDevice(LoginApi.this));
                    getListener(LoginApi.this).onLoginSuccess(type, adConfig);
                } else {
                    int code = data.getIntValue("status");
                    String msg = data.getString("msg");
                    handleFailure(code, msg, data);
                }
            }
        });
    }

    public static Logger getLogger() {
        return LoginApi.LOG;
    }

    /**
     * The BaseApplication accessors below differ only in name: each returns this instance's app.
     */
    public static BaseApplication getSession(LoginApi $this) {
        return $this.app;
    }

    public static BaseApplication getUser(LoginApi $this) {
        return $this.app;
    }

    public static BaseApplication getProfile(LoginApi $this) {
        return $this.app;
    }

    public static BaseApplication getDevice(LoginApi $this) {
        return $this.app;
    }

    public static LoginCallback getListener(LoginApi $this) {
        return $this.callback;
    }

    public static BaseApplication getStrings(LoginApi $this) {
        return $this.app;
    }

    public static BaseApplication getErrorStrings(LoginApi $this) {
        return $this.app;
    }

    public static BaseApplication getMessages(LoginApi $this) {
        return $this.app;
    }
}
