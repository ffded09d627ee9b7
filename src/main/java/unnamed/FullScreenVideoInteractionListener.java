/*
 * Interaction callbacks for a shown full-screen video. Shows and bar clicks are tracked as
 * "iti-show" and "iti-click" with the load listener's activity, and the remaining callbacks do
 * nothing.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenVideoInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final FullScreenVideoLoadListener loadListener;

    public FullScreenVideoInteractionListener(FullScreenVideoLoadListener _loadListener) {
        loadListener = _loadListener;
    }

    @Override
    public void onAdShow() {
        BytedanceAdPlugin.trackEvent(loadListener.activity, "iti-show");
    }

    @Override
    public void onAdVideoBarClick() {
        BytedanceAdPlugin.trackEvent(loadListener.activity, "iti-click");
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
    }
}
