/*
 * Handles the result of the corporate customer-service request: success is ignored, and on failure
 * it opens the stored URL through the WeChat URL helper on the activity's UI thread.
 */
package com.garrolix.libs.android.plugins.login.activity;

import java.util.Map;

import unnamed.CustomerServiceCallback;
import unnamed.DeviceUtils;

public class UrlOpenCallback implements CustomerServiceCallback
{
    public final UnifyKefuActivity activity;
    public final String url;

    public UrlOpenCallback(UnifyKefuActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onSuccess(int requestCode, Map<String, Object> data)
    {

    }

    @Override
    public void onFailure(int requestCode, int stateCode, String message)
    {
        activity.runOnSafeUiThread(() -> DeviceUtils.openWeChatUrl(activity, this.url));
    }
}
