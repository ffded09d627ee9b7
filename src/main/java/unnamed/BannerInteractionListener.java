/*
 * Render and interaction callbacks for one banner ad. On render success the view goes into the
 * load listener's container, and show and click events are reported through trackEvent under
 * "bnr-" names.
 */
package unnamed;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * banner广告交互监听器
 * 处理广告点击、展示等交互事件
 */
public class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    public final BannerLoadListener loadListener;
    
    public BannerInteractionListener(BannerLoadListener _loadListener) {
        loadListener = _loadListener;
    }
    
    @Override
    public void onAdClicked(View arg0, int arg1) {
        BytedanceAdPlugin.trackEvent(loadListener.activity, "bnr-click");
    }

    @Override
    public void onAdShow(View arg0, int arg1) {
        BytedanceAdPlugin.trackEvent(loadListener.activity, "bnr-show");
    }

    @Override
    public void onRenderFail(View arg0, String arg1, int arg2) {
    }

    @Override
    public void onRenderSuccess(View view, float arg1, float arg2) {
        // Clearing the container before adding keeps a single banner view in it when a later
        // render succeeds.
        loadListener.container.removeAllViews();
        loadListener.container.addView(view);
    }
}
