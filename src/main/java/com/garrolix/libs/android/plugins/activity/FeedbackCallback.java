/*
 * Turns the result of the feedback POST into dialogs on AdComplaintActivity. A failure shows its
 * message. Status 0 confirms the submission and finishes the activity when OK is tapped, and any
 * other status shows the server's msg. Every path hides the owner's progress dialog.
 */
package com.garrolix.libs.android.plugins.activity;

import com.alibaba.fastjson.JSONObject;

import unnamed.JsonCallback;
import unnamed.StringRes3;

public class FeedbackCallback extends JsonCallback {
    private final AdComplaintActivity owner;

    public FeedbackCallback(AdComplaintActivity host) {
        super();
        this.owner = host;
    }

    @Override
    public void onFailure(int exeCode, String msg, Object exe) {
        showError(exeCode, msg, (JSONObject) exe);
    }

    public void showError(int exeCode, String msg, JSONObject exe) {
        owner.alert(
                owner.getString(StringRes3.error),
                msg,
                owner.getString(StringRes3.ok)
        );
        owner.hideProgressDialog();
    }


    @Override
    public void onSuccess(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject responseObj) {
        // fastjson's getIntValue gives 0 for a missing status, which takes the success branch.
        int responseStatus = responseObj.getIntValue("status");
        String responseMsg = responseObj.getString("msg");

        if (responseStatus == 0) {
            owner.alert(
                    StringRes3.submit_success,
                    StringRes3.complaint_submitted,
                    StringRes3.ok,
                    (dialog, which) -> owner.finish()
            );
        } else {
            owner.alert(
                    owner.getString(StringRes3.error),
                    responseMsg,
                    owner.getString(StringRes3.ok)
            );
        }

        owner.hideProgressDialog();
    }
}
