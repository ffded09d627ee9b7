/*
 * Posts a reset-password login to the application's API and reports the JSON reply to the view.
 * resetPasswordLogin builds a body of device info, username, password and captcha data, sends it
 * with headers from RequestParams, and handles the reply in an anonymous JsonCallback. A reply
 * that passes isSuccess calls onResetPasswordLoginSuccess. Otherwise the status and msg fields go
 * to error. error maps selected status codes to localized strings and passes every other code's
 * server message through to onResetPasswordLoginFailed.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordLoginPresenter extends RequestParams implements ResetPasswordLoginContract {
  public static final Logger LOGGER = Logger.getLogger(ResetPasswordLoginPresenter.class);
  public ResetPasswordLoginView view;

  public ResetPasswordLoginPresenter(BaseApplication application, ResetPasswordLoginView view) {
    super(application, view);
    this.view = view;
  }

  @Override
  public void resetPasswordLogin(String username, String password, String captchaData) {
    Map param = new HashMap();
    param.put("deviceInfo", getDeviceInfo());
    param.put("username", username);
    param.put("password", password);
    param.put("captchaData", captchaData);
    Map headers = getHeaders();

    HttpUtils.request(application.getApiUrl() + "/api/app/account/reset/pwd/login", headers, param, new JsonCallback() {
      public void onSuccess(JSONObject result) {
        result.toJSONString();
        if (ResetPasswordLoginPresenter.this.isSuccess(result)) {
          ResetPasswordLoginPresenter.this.view.onResetPasswordLoginSuccess();
        } else {
          // fastjson's getIntValue gives 0 for a missing status, which error treats as an unmapped
          // code and reports with the server's msg.
          error(result.getIntValue("status"), result.getString("msg"), result);
        }
      }

      @Override
      public void onSuccess(Object result) {
        // Bridges the untyped callback to the JSON overload; a reply that is not a JSONObject
        // would fail the cast here.
        onSuccess((JSONObject) result);
      }

      public void error(int code, String errorMessage, JSONObject result) {
        String message;
        // Codes 5, 100026, 100027, 100032 and 100019 use string resources; for example, status 42
        // with msg "bad" is shown as "bad". 100019 is handled in the final else.
        if (code == 5) {
          message = ResetPasswordLoginPresenter.this.application.getString(StringRes3.status5Message);
        } else if (code == 100026) {
          message = ResetPasswordLoginPresenter.this.application.getString(StringRes3.status100026Message);
        } else if (code == 100027) {
          message = ResetPasswordLoginPresenter.this.application.getString(StringRes3.status100027Message);
        } else if (code == 100032) {
          message = ResetPasswordLoginPresenter.this.application.getString(StringRes3.status100032Message);
        } else if (code != 100019) {
          message = errorMessage;
        } else {
          message = ResetPasswordLoginPresenter.this.application.getString(StringRes3.status100019Message);
        }
        ResetPasswordLoginPresenter.this.view.onResetPasswordLoginFailed(code, message);
      }

      @Override
      public void error(int code, String errorMessage, Object object) {
        // Bridges the untyped error callback to the JSONObject overload above.
        error(code, errorMessage, (JSONObject) object);
      }
    });
  }
}
