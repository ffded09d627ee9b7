package unnamed;

/**
 * Holds a web view and the fixed "about:blank" URL that is passed to it when run.
 */
public final class BlankPageLoader implements Runnable {
    public final com.google.android.gms.internal.ads.k webView;
    public final String blankUrl;

    // The given URL is not used; the page is always reset to about:blank.
    public BlankPageLoader(com.google.android.gms.internal.ads.k webView, String url) {
        this.webView = webView;
        this.blankUrl = "about:blank";
    }

    @Override // java.lang.Runnable
    public final void run() {
        webView.k(blankUrl);
    }
}
