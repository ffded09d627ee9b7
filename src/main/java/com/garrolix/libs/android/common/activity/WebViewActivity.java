/*
 * Shows a URL in an embedded WebView with a progress bar and a toolbar title. start packs the URL
 * and title into extras, adding NEW_TASK when the context is not an Activity; onCreate reads them,
 * configures the view through setupWebView, then loads the URL or toasts and finishes when it is
 * empty. Links stay inside the same WebView, the page's own title is used when none was passed,
 * and back presses walk the WebView history before leaving. Subclasses can swap the layout through
 * getLayoutId as long as it keeps the same view ids.
 */
package com.garrolix.libs.android.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.StringRes2;
import unnamed.StringUtils;

public class WebViewActivity extends BaseAppCompatActivity {
    public static final Logger log = Logger.getLogger(WebViewActivity.class);

    public ViewGroup container = null;
    public ProgressBar progressBar = null;
    public WebView webView = null;
    public String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain container, progress_bar and web_view ids, since getView looks
        // them up next.
        setContentView(getLayoutId());
        initToolbar();

        container = getView(IdRes.container);
        progressBar = getView(IdRes.progress_bar);
        webView = getView(IdRes.web_view);

        String key_url = getIntent().getStringExtra("KEY_URL");
        title = getIntent().getStringExtra("KEY_TITLE");
        if(StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }

        // Clients and settings are attached before loadUrl so the first page already reports
        // progress and title.
        setupWebView();

        if(StringUtils.isNotEmpty(key_url)) {
            webView.loadUrl(key_url);
        } else {
            toast(StringRes2.missing_parameter);
            finish();
        }

        // Shown after the load request; the chrome client hides it once progress reaches 100.
        progressBar.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportMultipleWindows(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only when no title extra was passed does the page's own title replace the
                // toolbar title.
                if(StringUtils.isEmpty(title)) {
                    setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false leaves a null URL to the WebView; any other URL is loaded into
                // this same view and true marks it handled.
                if(url==null) return false;
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden only at exactly 100 and reappears for any lower value, such as
                // when a new page starts.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Overridable layout hook used by onCreate.
     */
    public int getLayoutId() {
        return LayoutRes2.activity_web_view;
    }

    /**
     * 启动WebView界面
     * @param context 上下文
     * @param url 网址
     * @param title 标题
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // 如果是从非Activity启动，添加Flag
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressedCompaitble() {
        // Back first steps through the WebView's own history and only leaves the screen when there
        // is none.
        if (webView.canGoBack()) {
            webView.goBack(); // 后退
        } else {
            super.onBackPressedCompaitble();
        }
    }
}
