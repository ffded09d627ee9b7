/*
 * Interaction callbacks for a shown splash ad. Click, show and close are forwarded to the app
 * listener held by SplashLoadListener, each with the plugin's fixed getRewardAmount value, and
 * clicks and shows are also tracked as events.
 */
package unnamed;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * 开屏广告交互监听器
 * 处理开屏广告的点击、展示和关闭等交互事件
 */
public class SplashInteractionListener implements CSJSplashAd.SplashAdListener {
    public final SplashLoadListener loadListener;
    
    /**
     * 创建开屏广告交互监听器
     * 
     * @param _loadListener 父广告加载监听器
     */
    public SplashInteractionListener(SplashLoadListener _loadListener) {
        loadListener = _loadListener;
    }

    /**
     * 广告被点击时的回调
     * 清空容器，通知点击，并在1秒后通知关闭
     * 
     * @param _splashAd 开屏广告对象
     */
    @Override
    public void onSplashAdClick(CSJSplashAd _splashAd) {
        // The click is tracked even when the app listener is null, and the container is emptied
        // before the app is told.
        BytedanceAdPlugin.trackEvent(loadListener.activity, "spl-click");
        loadListener.container.removeAllViews();
        if (loadListener.listener != null) {
            loadListener.listener.onAdClick(loadListener.plugin.getRewardAmount());
            // The close is posted through the container's postDelayed and runs 1000 ms later on
            // the view's message queue; nothing is posted when the app listener is null.
            AdListener2 adListener = loadListener.listener;
            SplashInteractionListener self = this;
            // 1秒后通知广告关闭
            loadListener.container.postDelayed(() -> adListener.onAdClosed(self.loadListener.plugin.getRewardAmount()), 1000);
        }
    }

    /**
     * 广告关闭时的回调
     * 
     * @param _splashAd 开屏广告对象
     * @param _closeType 关闭类型
     */
    @Override
    public void onSplashAdClose(CSJSplashAd _splashAd, int _closeType) {
        if (loadListener.listener != null) loadListener.listener.onAdClosed(loadListener.plugin.getRewardAmount());
    }

    /**
     * 广告展示时的回调
     * 
     * @param _splashAd 开屏广告对象
     */
    @Override
    public void onSplashAdShow(CSJSplashAd _splashAd) {
        BytedanceAdPlugin.trackEvent(loadListener.activity, "spl-show");
        if (loadListener.listener != null) loadListener.listener.onAdShow(loadListener.plugin.getRewardAmount());
    }
}
