/*
 * Receives the result of a banner express-ad request and reports each outcome as a statistics
 * event. On success only the first ad is set up and rendered, and its interaction and dislike
 * listeners read this object's activity and container.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * banner广告加载监听器
 * 处理广告加载成功和失败的回调
 */
public class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
    public final BytedanceAdPlugin plugin;
    public final Activity activity;
    /**
     * Target for the rendered banner; the interaction and dislike listeners reach it through this
     * field.
     */
    public final ViewGroup container;

    public BannerLoadListener(BytedanceAdPlugin plugin, Activity _activity, BannerListener _bannerListener, ViewGroup _container) {
        this.plugin = plugin;
        activity = _activity;
        container = _container;
    }

    @Override
    public void onError(int code, String msg) {
        //上报加载失败的统计事件
        BytedanceAdPlugin.trackEvent(activity, "bnr-no");
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        BytedanceAdPlugin.trackEvent(activity, "bnr-loaded");
        // "bnr-loaded" is reported even when the list is null or empty, and in that case nothing
        // is rendered.
        if (ads == null || ads.size() <= 0) return;
        
        TTNativeExpressAd ad = ads.get(0);
        
        // 轮播间隔 30s
        ad.setSlideIntervalTime(30 * 1000);
        // 设置参与信息交互相关反馈的监听器
        ad.setExpressInteractionListener(new BannerInteractionListener(this));
        // 设置负反馈回调
        ad.setDislikeCallback(activity, new BannerDislikeListener(this));
        // 渲染广告样式
        ad.render();
    }
}
