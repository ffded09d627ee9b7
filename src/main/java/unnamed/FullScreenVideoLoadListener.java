/*
 * Result handler for one interstitial (full-screen video) request. Errors and loads are only
 * tracked as statistics events. The ad is shown from the cache callback that carries the ad
 * object, after a FullScreenVideoInteractionListener has been attached to it.
 */
package unnamed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * 全屏视频广告加载监听器
 * 处理全屏视频广告加载成功和失败的回调
 */
public class FullScreenVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {

    public final BytedanceAdPlugin plugin;
    /**
     * Used both for tracking and as the host passed to showFullScreenVideoAd; the interaction
     * listener reads it through this field.
     */
    public final Activity activity;
    
    /**
     * 创建全屏视频广告加载监听器
     *
     * @param _activity 应用上下文
     * @param _interstitialListener 插屏广告监听器
     */
    public FullScreenVideoLoadListener(BytedanceAdPlugin plugin, Activity _activity, InterstitialListener _interstitialListener) {
        this.plugin = plugin;
        activity = _activity;
    }

    /**
     * 处理广告加载错误
     * 当广告加载失败时，触发"无广告"事件
     * 
     * @param code 错误码
     * @param message 错误消息
     */
    @Override
    public void onError(int code, String message) {
        BytedanceAdPlugin.trackEvent(activity, "iti-no");
    }

    /**
     * 处理广告加载成功
     * 当广告加载成功时，触发"广告已加载"事件
     * 注意：此处不会调用显示方法，广告显示在 onFullScreenVideoCached(TTFullScreenVideoAd) 回调中处理
     * 
     * @param ad 加载成功的广告对象
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        BytedanceAdPlugin.trackEvent(activity, "iti-loaded");
    }

    /**
     * 广告视频素材缓存成功
     * 在此回调中进行广告的显示操作
     * 
     * @param ad 广告对象
     */
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        // 设置广告交互的监听器
        ad.setFullScreenVideoAdInteractionListener(new FullScreenVideoInteractionListener(this));
        
        // 展示广告
        ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }

    /**
     * The parameterless cache callback does nothing; display happens only in the overload that
     * receives the ad.
     */
    @Override
    public void onFullScreenVideoCached() {
    }
}
