/*
 * Loads a user-supplied address into a WebView and hands every resource request the page makes to
 * a sniffer, along with its method, headers and cookies. The sniffer is built with this activity
 * as its callback and reports finds through onVideoFound, which collects distinct VideoItem
 * objects and shows how many there are. Detection starts from the detect button, from an address
 * passed in the launch intent, or from an address accepted from the clipboard. Each of these goes
 * through the consent dialog and then the permission checks in startDetection. The extract button
 * serializes the collected items to JSON, hands them to VKVideoExtractActivity and closes this
 * screen. The userAgent field links loading and finding: it is set when loading starts and stamped
 * on every new item.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.VideoSniffer;
import unnamed.VideoItem;
import unnamed.ClipboardHelper;
import unnamed.UserAgents;
import unnamed.ViewIds;
import unnamed.PreferenceStore;
import unnamed.StringUtils;
import unnamed.StringRes;
import unnamed.AccountManager;
import unnamed.EventSender;
import unnamed.SnifferCallback;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;

public class VKOnlineDetectActivity extends BaseAppCompatActivity implements SnifferCallback {

    public static final Logger logger = Logger.getLogger(VKOnlineDetectActivity.class);
    public ViewGroup bannerContainer = null;
    public WebView webView = null;
    public EditText urlInput = null;
    public AppCompatCheckBox extractAudioCheckBox = null;
    public AppCompatCheckBox userAgentCheckBox = null;
    public TextView infoText = null;
    public View clearButton = null;
    public View detectButton = null;
    public View extractButton = null;
    /**
     * Items reported by the sniffer for the current page, without repeats. They are cleared each
     * time startDetection loads a new address and are read by proceedToExtract.
     */
    public List videoItems = new ArrayList();
    /**
     * Created in onActivityCreated before the WebView clients are attached. The clients call send
     * on it for every request, so it has to exist before any load starts.
     */
    public EventSender sniffer = null;
    /**
     * Last clipboard text seen by checkClipboard, kept so that the same copied text is offered
     * only once.
     */
    public String lastClipboardText = null;
    /**
     * Address from the launch intent extra "KVUL". When it is present, detection is offered at
     * once and the clipboard check in onResume is skipped.
     */
    public String intentUrl = null;
    /**
     * User agent of the current load. startDetection sets it on the WebView, and onVideoFound
     * copies it onto each new item.
     */
    public String userAgent = null;

    /**
     * Observes the requests the WebView makes and forwards them to the sniffer without changing
     * how they load.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This overload carries the request method and headers, which are forwarded together
            // with the cookies stored for the address.
            String url = request.getUrl().toString();
            String method = request.getMethod();
            Map<String, String> map = request.getRequestHeaders();
            String cookie = getCookie(url);
            sniffer.send(url, method, map, cookie);
            // Returning the default response leaves the WebView to fetch the resource as usual.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating by itself. Addresses starting with
            // http, https, ftp, rtmp or rtsp are loaded into the same view, and any other scheme
            // is dropped.
            if (isHttpUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer API entry point. It delegates to the string overload so that both follow the
            // same scheme rule.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Older overload that has only the address, so the method and headers go to the
            // sniffer as null.
            String cookie = getCookie(url);
            sniffer.send(url, null, null, cookie);
            return super.shouldInterceptRequest(view, url);
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient() {};

    private void proceedToExtract() {
        // With nothing found, the user gets an error toast and stays on the page to keep
        // detecting.
        if (videoItems.size() <= 0) {
            toastError(StringRes.tip_51);
            return;
        }
        // When isAdConfigMissing reports true, the login screen opens instead and nothing is
        // passed on.
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        boolean extractAudio = extractAudioCheckBox.isChecked();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < videoItems.size(); i++) {
            VideoItem item = (VideoItem) videoItems.get(i);
            // The audio option only ever sets the flag to true; items are not reset when the box
            // is unchecked.
            if (extractAudio) {
                item.setExtractAudio(true);
            }
            jsonArray.add(item.toJson());
        }
        Intent intent = new Intent(this, VKVideoExtractActivity.class);
        // The whole list travels as one JSON string under "KEIJ". finish() removes this screen, so
        // pressing back does not return to it.
        intent.putExtra("KEIJ", jsonArray.toJSONString());
        startActivity(intent);
        finish();
    }

    @Override
    public void onResourcesLoaded(List resources) {

    }

    @Override
    public void onSnifferError(MediaInfo mediaInfo) {

    }

    @Override
    public void onVideoFound(VideoItem item) {
        item.getUrl();
        // Relies on VideoItem equality to drop repeat reports of the same item. Only new items
        // receive the current user agent.
        if (!videoItems.contains(item)) {
            item.setUserAgent(userAgent);
            videoItems.add(item);
        }
        // The count is written through runOnSafeUiThread so that the view is touched on the UI
        // thread, whichever thread the sniffer calls back on.
        runOnSafeUiThread(() -> {
            infoText.setText(getString(StringRes.info_tip_5, videoItems.size()));
        });
    }

    @Override
    public void onResourcesCleared(List resources) {

    }

    public final void showPermissionDialog() {
        // Confirming stores "KAEU" as true and starts detection; declining closes the activity.
        alert(StringRes.ts_97, StringRes.ts_96, StringRes.bt_30, (dialog, which) -> {
            PreferenceStore.getInstance(getApp()).putValue("KAEU", true, false);
            startDetection();
        }, StringRes.bt_32, (dialog, which) -> {
            finish();
        });
    }

    /**
     * Offers the clipboard text as the address to detect when it is non-empty and differs,
     * ignoring case, from the text seen last time. Accepting fills the address box and moves on to
     * the consent dialog.
     */
    public final void checkClipboard() {
        String clipboardText = ClipboardHelper.getClipboardText(getApp());
        if (StringUtils.isNotEmpty(clipboardText)) {
            if (!clipboardText.equalsIgnoreCase(lastClipboardText)) {
                alert(getString(StringRes.ts_92),
                        getString(StringRes.ts_82, clipboardText),
                        getString(StringRes.bt_31), (dialog, which) -> {
                            urlInput.setText(clipboardText);
                            showPermissionDialog();
                        },
                        getString(StringRes.bt_36));
            }
        }
        // Updated whether or not a dialog was shown. An address copied once prompts on the first
        // resume, and a second resume with the same text asks nothing.
        lastClipboardText = clipboardText;
    }

    /**
     * Returns the cookie string the WebView's CookieManager holds for the address, or null when it
     * holds none or there is no manager.
     */
    public final String getCookie(String url) {
        String cookie = null;
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookie = cookieManager.getCookie(url);
        }
        return cookie;
    }

    public final boolean isHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim().toLowerCase();
        return url.startsWith("http")
                || url.startsWith("ftp")
                || url.startsWith("rtmp")
                || url.startsWith("rtsp");
    }

    /**
     * Checks storage permissions, reads the address, picks the user agent and starts a fresh load.
     * It returns early without loading whenever a permission request is made or the address is
     * empty.
     */
    public final void startDetection() {
        // From Android 13 the three media read permissions replace the storage permission; if any
        // of them is missing, all three are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean missingMedia = false;
            if (notPermission(android.Manifest.permission.READ_MEDIA_VIDEO) ||
                    notPermission(android.Manifest.permission.READ_MEDIA_IMAGES) ||
                    notPermission(android.Manifest.permission.READ_MEDIA_AUDIO)) {
                missingMedia = true;
            }
            if (missingMedia) {
                String[] permissions = {
                        android.Manifest.permission.READ_MEDIA_VIDEO,
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.READ_MEDIA_AUDIO
                };
                com.garrolix.libs.android.common.activity.BaseAppCompatActivity.requestPermissions(this, permissions, getString(StringRes.ts_64), getString(StringRes.ts_65));
                return;
            } else {
                boolean missingImages = false;
                if (notPermission(android.Manifest.permission.READ_MEDIA_IMAGES)) {
                    missingImages = true;
                }
                if (missingImages) {
                    String[] permissions = {
                            android.Manifest.permission.READ_MEDIA_VIDEO,
                            android.Manifest.permission.READ_MEDIA_IMAGES,
                            android.Manifest.permission.READ_MEDIA_AUDIO
                    };
                    com.garrolix.libs.android.common.activity.BaseAppCompatActivity.requestPermissions(this, permissions, getString(StringRes.ts_64), getString(StringRes.ts_65));
                    return;
                } else {
                    boolean missingAudio = false;
                    if (notPermission(android.Manifest.permission.READ_MEDIA_AUDIO)) {
                        missingAudio = true;
                    }
                    if (missingAudio) {
                        String[] permissions = {
                                android.Manifest.permission.READ_MEDIA_VIDEO,
                                android.Manifest.permission.READ_MEDIA_IMAGES,
                                android.Manifest.permission.READ_MEDIA_AUDIO
                        };
                        com.garrolix.libs.android.common.activity.BaseAppCompatActivity.requestPermissions(this, permissions, getString(StringRes.ts_64), getString(StringRes.ts_65));
                        return;
                    }
                }
            }
        } else {
            // Before Android 13 only write access to external storage is checked.
            boolean missingStorage = false;
            if (notPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                missingStorage = true;
            }
            if (missingStorage) {
                com.garrolix.libs.android.common.activity.BaseAppCompatActivity.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(StringRes.ts_64), getString(StringRes.ts_65));
                return;
            }
        }

        String url = urlInput.getText().toString().trim();
        if (StringUtils.isEmpty(url)) {
            toastError(StringRes.tip_1);
            return;
        }
        // The checkbox chooses between the alternate and the default agent. The choice is kept in
        // userAgent so that items found on this load carry it.
        if (userAgentCheckBox.isChecked()) {
			userAgent = UserAgents.getAlternateUserAgent();
            webView.getSettings().setUserAgentString(userAgent);
        } else {
            userAgent = UserAgents.getDefaultUserAgent();
            webView.getSettings().setUserAgentString(userAgent);
        }
        // Found items and the counter are reset before loading, so results from an earlier address
        // are not mixed in.
        videoItems.clear();
        runOnSafeUiThread(() -> {
            infoText.setText(getString(StringRes.info_tip_5, videoItems.size()));
        });
        webView.setVisibility(View.VISIBLE);
        // Cache and history are cleared so that each detection starts from a fresh page load.
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl(url);
        // The typed address is also handed to the sniffer directly, as a GET with empty headers
        // and an empty cookie.
        sniffer.send(url, "GET", new HashMap<>(), "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.activity_online_detect);
        initToolbar();

        setTitle(StringRes.title_8);

        bannerContainer = getView(ViewIds.banner_container);
        webView = getView(ViewIds.web_view);
        urlInput = getView(ViewIds.et_url);

        detectButton = getView(ViewIds.btn_detect);
        clearButton = getView(ViewIds.et_clear);
        extractButton = getView(ViewIds.btn_extract);
        infoText = getView(ViewIds.tv_info);
        extractAudioCheckBox = getView(ViewIds.cb_extract_audio);
        userAgentCheckBox = getView(ViewIds.cb_ua);

        detectButton.setOnClickListener((v) -> {
            showPermissionDialog();
        });

        intentUrl = null;
        intentUrl = getIntent().getStringExtra("KVUL");

        extractButton.setOnClickListener((v) -> runOnVersionSafeUiThread(()->proceedToExtract()));

        // The sniffer is created before the clients are attached, because the clients call it on
        // every request.
        sniffer = new VideoSniffer(getApp(), this);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on and caching is off. File access is off while content
        // access stays on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The WebView's own agent is the starting value, with the library default used as a
        // fallback when it is empty.
        userAgent = webSettings.getUserAgentString();
        if (StringUtils.isEmpty(userAgent)) {
            userAgent = UserAgents.getDefaultUserAgent();
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // An address from the intent is placed in the box and goes straight to the consent dialog.
        if (StringUtils.isNotEmpty(intentUrl)) {
            urlInput.setText(intentUrl);
            showPermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed here and must not be used after this call.
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is shown two seconds after each resume.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
        // The clipboard is checked one second after resume, and only when the screen was not
        // opened with an address.
        if (StringUtils.isEmpty(intentUrl)) {
            urlInput.postDelayed(() -> {
                checkClipboard();
            }, 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
