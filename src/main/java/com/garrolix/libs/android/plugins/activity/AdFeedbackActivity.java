/*
 * Shows a feedback web page in a WebView and submits the user's and client's details to it as a
 * form-style POST body when the screen is created. launch and launchDetailed pack the details into
 * Intent extras, and onCreate reads them back, builds the body and posts it. When the page asks to
 * upload files, the WebView's callback is stored in filePathCallback and FileChooserHelper opens a
 * picker. The picked files come back through onPickResult or onActivityResult and are delivered to
 * that stored callback. The back key steps through the WebView's history before closing the
 * screen.
 */
package com.garrolix.libs.android.plugins.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import strings.StringHelper;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.utils.FileChooserHelper;

import java.util.List;

import picker.FilePicker;
import util.AppLogger;
import util.AppUtils;

public class AdFeedbackActivity extends AdWebViewActivity implements FilePicker.Callback {
    /**
     * Holds the page's pending upload request from onShowFileChooser until the picker returns a
     * result for it.
     */
    private ValueCallback<Uri[]> filePathCallback = null;
    private FileChooserHelper fileChooserHelper = new FileChooserHelper();
    private static final AppLogger logger = AppLogger.getLogger(AdFeedbackActivity.class);

    /**
     * onCreate calls this after fileChooserHelper.attach and before postUrl, so both clients are
     * in place for the first page load.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;

                try {
                    // URLs with this scheme are handed to the system as a VIEW intent; if no
                    // activity can take it, startActivity throws and returning false lets the
                    // WebView handle the URL itself.
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                // A URL that does not contain the allowed host is dropped by returning true
                // without loading it, so the page cannot navigate away from that site; matching
                // URLs are loaded explicitly.
                if (!url.contains("support.qq.com")) {
                    // 拦截跳转
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer this callback later,
                // from deliverFiles or onPickResult.
                AdFeedbackActivity.this.filePathCallback = filePathCallback;
                AdFeedbackActivity.this.openFileChooser();
                return true;
            }
        });

    }

    /**
     * Passes null for the account, nickname, avatar and contact, so onCreate leaves the first
     * three out of the POST body.
     */
    public static void launch(Context context, String url, String title, String channelId) {
        launchDetailed(context, url, title, channelId, null, null, null, null);
    }

    public static void launchDetailed(Context context, String url, String title, String channelId, String accountId, String nickName, String avatar, String contact) {
        Intent intent = new Intent(context, AdFeedbackActivity.class);
        // These extra keys must match the ones onCreate reads.
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);

        intent.putExtra("KEY_ACCOUNT_ID", accountId);
        intent.putExtra("KEY_NICK_NAME", nickName);
        intent.putExtra("KEY_AVATAR", avatar);
        intent.putExtra("KEY_CHANNEL_ID", channelId);
        intent.putExtra("KEY_CONTACT", contact);

        context.startActivity(intent);
    }

    private void openFileChooser() {
        fileChooserHelper.openChooser(this, 1);
    }

    public void deliverFiles(List<Uri> uriList) {
        try {
            // Converts the list to the array form the WebView callback takes; any exception is
            // printed and not rethrown.
            filePathCallback.onReceiveValue(uriList.toArray(new Uri[0]));
            logger.debug("onReceiveValue");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPickResult(boolean isMultipleMode, boolean isImage, List<Uri> uriList) {
        // In multiple mode every picked URI goes to the page; otherwise the page receives null.
        if (isMultipleMode) {
            deliverFiles(uriList);
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at the result, and only results it does not handle
        // reach the base class.
        if (!fileChooserHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNavigationBackClick() {
        finish();
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("KEY_URL");
        String title = getIntent().getStringExtra("KEY_TITLE");
        String accountId = getIntent().getStringExtra("KEY_ACCOUNT_ID");
        String nickName = getIntent().getStringExtra("KEY_NICK_NAME");
        String avatar = getIntent().getStringExtra("KEY_AVATAR");
        String channelId = getIntent().getStringExtra("KEY_CHANNEL_ID");
        String contact = getIntent().getStringExtra("KEY_CONTACT");
        // The title is replaced only when a non-empty one was passed.
        if (StringHelper.isNotEmpty(title)) setTitle(title);

        // Attaching the helper before the WebView is set up means the chooser is ready if the page
        // requests an upload.
        fileChooserHelper.attach(this);
        initWebView();


        // The feedback page receives the user and client details as a form-style POST body
        StringBuilder sb = new StringBuilder();

        // Optional fields are added only when non-empty and their values are percent-encoded;
        // every pair ends with "&".
        if (StringHelper.isNotEmpty(nickName)) {
            sb.append("nickname=").append(Uri.encode(nickName)).append("&");
        }
        if (StringHelper.isNotEmpty(avatar)) {
            sb.append("avatar=").append(Uri.encode(avatar)).append("&");
        }
        if (StringHelper.isNotEmpty(accountId)) {
            sb.append("openid=").append(Uri.encode(accountId)).append("&");
        }

        // Unlike the optional fields, this JSON is appended without percent-encoding.
        JSONObject customInfo = new JSONObject();
        customInfo.put("pkgName", getPackageName());
        customInfo.put("channelId", channelId);
        customInfo.put("contact", contact);
        String customInfoStr = customInfo.toJSONString();

        // These fields are always sent, and each pair ends in "&", so the body ends with a
        // trailing "&", e.g. "nickname=A%20B&clientVersion=1.0&os=android&...&customInfo={...}&".
        sb.append("clientVersion=" + AppUtils.getVersionName(this)).append("&")
                .append("os=android").append("&")
                .append("osVersion=").append("Android-").append(Build.VERSION.RELEASE).append("&")
                .append("clientInfo=").append(Build.BRAND).append("-").append(Build.MODEL).append("&")
                .append("customInfo=").append(customInfoStr).append("&");

        String bodyStr = sb.toString();
        // The body is sent to the page URL as the bytes of a POST request, not as a query string.
        byte[] postData = StringHelper.toBytes(bodyStr);
        webView.postUrl(url, postData);
    }

    /**
     * Both progress-dialog hooks are overridden to do nothing on this screen.
     */
    @Override
    public void showProgressDialog(String title) {

    }

    @Override
    public void hideProgressDialog() {

    }
}
