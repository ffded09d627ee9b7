/*
 * Posts a registration made of the device description, account, password and captcha JSON to the
 * account register endpoint. A status-0 answer calls onRegisterSuccess, and any other answer
 * passes its status and msg to onRegisterFailed. A transport failure passes its own code and
 * message.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an account with the code sent to it; the outcome goes to the view.
 */
public class RegisterPresenter extends RequestParams implements IRegisterPresenter {
    public IRegisterView view;

    public RegisterPresenter(BaseApplication application, IRegisterView view) {
        super(application, view);
        this.view = view;
    }

    @Override
    public void register(String account, String password, String captchaJson) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", getDeviceInfo());
        params.put("username", account);
        params.put("password", password);
        params.put("captchaData", captchaJson);
        Map<String, String> headers = getHeaders();
        // getHeaders builds a new map on each call, so removing token here leaves out any session
        // token for this request only.
        headers.remove("token");

        HttpClient.postJson(app.getApiUrl() + "/api/app/account/register", headers, params, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (isSuccess(json)) {
                    view.onRegisterSuccess();
                } else {
                    view.onRegisterFailed(json.getIntValue("status"), json.getString("msg"));
                }
            }

            @Override
            public void onFailure(int code, String msg, JSONObject json) {
                view.onRegisterFailed(code, msg);
            }
        });
    }
}
