// Stand-in for the Google login plugin and its SDK (not available): Google sign-in cannot run here and reports that the app/service is not available.
package com.garrolix.libs.android.plugins.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import unnamed.LoginCallback;
import unnamed.LoginPlugin;

public class GoogleLogin implements LoginPlugin {

    @Override
    public void init(Context context, Map<String, String> configs) {
    }

    @Override
    public void login(Activity activity, Map<String, String> params, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(4, 7, "Google sign-in is not available");
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
