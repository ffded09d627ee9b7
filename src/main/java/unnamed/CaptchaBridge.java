/*
 * load fetches the captcha and show asks its question in a dialog. The callback hears back once
 * per outcome: true with the JSON answer, false with the server message, or false with null on
 * cancel. setCallback must run before a result arrives, since a null callback drops it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * Gets a captcha from the captcha service (the "captcha_bridge_url" of the config), shows its
 * question and passes the answer on as the captcha data ({"captchaId":..,"answer":..}) that the
 * server checks.
 */
public class CaptchaBridge {
    public Activity activity;
    public CaptchaCallback callback;

    public CaptchaBridge(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(CaptchaCallback callback) {
        this.callback = callback;
    }

    public void load(String url) {
        HttpClient.send(url, null, new HashMap<String, Object>(), new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.getJSONObject("data");
                // A non-zero status or missing data is routed to onFailure with the server's
                // status and message.
                if (json.getIntValue("status") != 0 || data == null) {
                    onFailure(json.getIntValue("status"), json.getString("msg"), json);
                    return;
                }
                show(data.getString("captchaId"), data.getString("question"));
            }

            @Override
            public void onFailure(int code, String msg, JSONObject json) {
                if (callback != null) {
                    callback.onResult(false, msg);
                }
            }
        });
    }

    public void show(String captchaId, String question) {
        // A dialog cannot be shown on a finishing activity; in that case the callback gets
        // nothing.
        if (activity.isFinishing()) return;
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Not cancelable, so back or an outside tap cannot close it without a button, which would
        // leave the callback unanswered.
        new AlertDialog.Builder(activity)
                .setTitle(question)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    JSONObject data = new JSONObject();
                    data.put("captchaId", captchaId);
                    // The answer is trimmed, so stray spaces are not sent with it.
                    data.put("answer", input.getText().toString().trim());
                    if (callback != null) {
                        callback.onResult(true, data.toJSONString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        // Cancel reports false with a null message, unlike a load failure, which
                        // carries the server's msg.
                        callback.onResult(false, null);
                    }
                })
                .show();
    }
}
