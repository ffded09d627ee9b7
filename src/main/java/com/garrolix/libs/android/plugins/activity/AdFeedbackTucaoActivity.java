/*
 * Opens a feedback web page in a WebView and sends user and device details as a form POST on the
 * first load. Callers start it with launch or launchWithUserInfo, which pack the URL, title and
 * user fields into intent extras. onCreate reads them, configures the WebView and posts the body.
 * File inputs on the page go to startFileChooser and FileChooserHelper, and the picked files come
 * back through onActivityResult and onFilesSelected to the callback the page handed over.
 */
package com.garrolix.libs.android.plugins.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import unnamed.DeviceUtils;
import unnamed.FileChooserHelper;
import unnamed.Logger;
import unnamed.PermissionHelper;
import unnamed.StringUtils;

public class AdFeedbackTucaoActivity extends AdWebViewActivity implements PermissionHelper.FileChooserListener
{
    public static final Logger LOG = Logger.getLogger(AdFeedbackTucaoActivity.class);
    /**
     * Callback the WebView supplied for the current file input. onShowFileChooser sets it, and it
     * is answered when files are chosen or the pick fails.
     */
    public ValueCallback<Uri[]> filePathCallback = null;
    public FileChooserHelper fileChooserHelper = new FileChooserHelper();

    /**
     * Starts without user details. Those extras are then null, so onCreate leaves them out of the
     * POST body.
     */
    public static void launch(Context cx, String url, String title, String channelId)
    {
        launchWithUserInfo(cx, url, title, channelId, null, null, null, null);
    }

    public static void launchWithUserInfo(Context cx, String url, String title, String channelId, String accountId, String nickName, String avatar, String contact)
    {
        Intent data = new Intent(cx, AdFeedbackTucaoActivity.class);
        data.putExtra("KEY_URL", url);
        data.putExtra("KEY_TITLE", title);
        data.putExtra("KEY_ACCOUNT_ID", accountId);
        data.putExtra("KEY_NICK_NAME", nickName);
        data.putExtra("KEY_AVATAR", avatar);
        data.putExtra("KEY_CHANNEL_ID", channelId);
        data.putExtra("KEY_CONTACT", contact);
        cx.startActivity(data);
    }

    @Override
    public void onFilesSelected(boolean success, boolean cancel, List<Uri> uris)
    {
        if (success)
        {
            deliverFileChooserResult(uris);
        }
        else
        {
            filePathCallback.onReceiveValue(null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView()
    {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url == null)
                    return false;

                try
                {
                    if (url.startsWith("weixin://"))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e)
                {
                    return false;
                }

                if (!url.contains("support.qq.com"))
                {
                    return true;
                }

                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            // Returning true tells the WebView that the app answers filePathCallback itself.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                AdFeedbackTucaoActivity.this.filePathCallback = filePathCallback;
                startFileChooser();
                return true;
            }
        });
    }

    /**
     * Hands the chosen URIs to the page as an array; any exception is printed rather than thrown.
     */
    public void deliverFileChooserResult(List<Uri> uris)
    {
        try
        {
            filePathCallback.onReceiveValue(uris.toArray(new Uri[0]));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void startFileChooser()
    {
        fileChooserHelper.pickFiles(this, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The helper consumes its own picker results; any other result goes to the parent.
        if (!fileChooserHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("KEY_URL");
        String title = getIntent().getStringExtra("KEY_TITLE");
        String accountId = getIntent().getStringExtra("KEY_ACCOUNT_ID");
        String nickName = getIntent().getStringExtra("KEY_NICK_NAME");
        String avatar = getIntent().getStringExtra("KEY_AVATAR");
        String channelId = getIntent().getStringExtra("KEY_CHANNEL_ID");
        String contact = getIntent().getStringExtra("KEY_CONTACT");

        if (StringUtils.isNotEmpty(new String[]{title}))
        {
            setTitle(title);
        }

        // Binds the helper to this activity before the page can ask for files.
        fileChooserHelper.bind(this);

        setupWebView();

        StringBuilder postBody = new StringBuilder();

        // Empty fields are left out. Each pair ends with "&"; the nickname and avatar values are
        // URL-encoded, e.g. "nickname=abc&os=android&osVersion=Android-13&...".
        if (StringUtils.isNotEmpty(nickName))
        {
            postBody.append("nickname=").append(Uri.encode(nickName)).append("&");
        }
        if (StringUtils.isNotEmpty(avatar))
        {
            postBody.append("avatar=").append(Uri.encode(avatar)).append("&");
        }
        if (StringUtils.isNotEmpty(accountId))
        {
            // The account ID goes in as openid without URL-encoding, unlike nickname and avatar.
            postBody.append("openid=").append(accountId).append("&");
        }

        // Package name, channel and contact are packed into one JSON value, which is appended as
        // raw JSON and not URL-encoded.
        JSONObject customObj = new JSONObject();
        customObj.put("pkgName", getPackageName());
        customObj.put("channelId", channelId);
        customObj.put("contact", contact);
        String customInfo = customObj.toJSONString();

        postBody.append("clientVersion=" + DeviceUtils.getVersionName(this)).append("&");
        postBody.append("os=android&osVersion=Android-").append(Build.VERSION.RELEASE).append("&");
        postBody.append("clientInfo=").append(Build.BRAND).append("-").append(Build.MODEL).append("&");
        postBody.append("customInfo=").append(customInfo).append("&");

        String postData = postBody.toString();
        // Loads the page with a POST of the form body instead of a plain GET.
        webView.postUrl(url, StringUtils.toBytes(postData));
    }

    @Override
    public void onBackPressedCompaitble()
    {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressedCompaitble();
        }
    }

    @Override
    public void onNavigationBackClick()
    {
        // The toolbar back arrow closes the screen at once and skips the page history.
        finish();
    }

    /**
     * Overridden as a no-op, so no progress dialog covers the page.
     */
    @Override
    public void showProgressDialog(String msg)
    {
        // nothing to do
    }
}
