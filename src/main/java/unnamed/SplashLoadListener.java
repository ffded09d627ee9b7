/*
 * Result handler for one splash request made by loadSplashAd. Every failure path (load failure,
 * null ad, finishing or destroyed activity, null container, render failure) reports onAdError with
 * the plugin's fixed getRewardAmount value. A successful load attaches a SplashInteractionListener
 * and shows the splash view in the container, and a render success tracks "spl-show" and tells the
 * app the ad is shown.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * 开屏广告加载监听器
 * 处理开屏广告加载成功和失败的回调
 */
public class SplashLoadListener implements TTAdNative.CSJSplashAdListener {
    public final BytedanceAdPlugin plugin;
    public final AdListener2 listener;
    public final Activity activity;
    public final ViewGroup container;
    
    /**
     * 创建开屏广告加载监听器
     * 
     * @param _adListener 事件监听器，用于处理广告回调事件
     * @param _activity 应用上下文
     * @param _container 容器视图，用于显示广告
     */
    public SplashLoadListener(BytedanceAdPlugin plugin, AdListener2 _adListener, Activity _activity, ViewGroup _container) {
        this.plugin = plugin;
        listener = _adListener;
        activity = _activity;
        container = _container;
    }

    /**
     * 广告物料加载失败时的回调
     * 
     * @param _error 错误信息
     */
    @Override
    public void onSplashLoadFail(CSJAdError _error) {
        if (listener != null) listener.onAdError(plugin.getRewardAmount());
    }

    /**
     * 广告物料加载成功时的回调
     * Activity 仍可用且容器存在时展示广告，否则回调失败
     * 
     * @param _splashAd 开屏广告对象
     */
    @Override
    public void onSplashLoadSuccess(CSJSplashAd _splashAd) {
        // A null ad is treated the same way as a load failure.
        if (_splashAd == null) {
            if (listener != null) listener.onAdError(plugin.getRewardAmount());
            return;
        }
        // 设置广告交互监听器
        _splashAd.setSplashAdListener(new SplashInteractionListener(this));
        // Checked after the load, because the activity may have finished during the request, which
        // can take up to the 5000 ms timeout; the interaction listener is already attached by this
        // point.
        if (activity.isFinishing() || activity.isDestroyed() || container == null) {
            if (listener != null) listener.onAdError(plugin.getRewardAmount());
            return;
        }
        // 清空容器
        container.removeAllViews();
        // 将开屏广告显示的视图添加到容器中
        _splashAd.showSplashView(container);
    }

    /**
     * 广告渲染失败时的回调
     * 
     * @param _splashAd 开屏广告对象
     * @param _error 错误信息
     */
    @Override
    public void onSplashRenderFail(CSJSplashAd _splashAd, CSJAdError _error) {
        if (listener != null) listener.onAdError(plugin.getRewardAmount());
    }

    /**
     * 广告渲染成功时的回调
     * 
     * @param _splashAd 开屏广告对象
     */
    @Override
    public void onSplashRenderSuccess(CSJSplashAd _splashAd) {
        BytedanceAdPlugin.trackEvent(activity, "spl-show");
        if (listener != null) listener.onAdShow(plugin.getRewardAmount());
    }
}
