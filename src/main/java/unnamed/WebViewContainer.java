/*
 * Abstract FrameLayout tied to an Activity and a fixed URL; subclasses report whether their
 * content is loaded and destroy it. isUrlEmpty is true only for exactly "", not for null.
 * resumeWebViewTimers ignores a null view and swallows any Throwable from resumeTimers. setCookie2
 * skips empty cookies and syncs CookieSyncManager both before and after setting the cookie through
 * CookieManager.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class WebViewContainer extends FrameLayout {
    public Activity activity;
    public final String url;

    public WebViewContainer(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    public abstract boolean isLoaded();
    public abstract void destroyContent();
    public boolean isUrlEmpty() {
        return "".equals(url);
    }
    public static void resumeWebViewTimers(WebView webView) {
        if (webView != null) {
            try {
                webView.resumeTimers();
            } catch (Throwable ignored) {
            }
        }
    }

    public void setCookie2(final String cookieUrl, final String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        // createInstance is called before getInstance so the sync manager exists for the second
        // sync.
        CookieSyncManager.createInstance(this.activity.getApplicationContext()).sync();
        CookieManager.getInstance().setCookie(cookieUrl, cookie);
        CookieSyncManager.getInstance().sync();
    }
}
