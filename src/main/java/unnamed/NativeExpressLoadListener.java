/*
 * Result handler for the batch request made by showNativeExpressAd. Both outcomes first clear the
 * plugin's loading flag, so a new request may start, and then report a statistics event. On
 * success every returned ad gets a 30 s slide interval, an interaction listener carrying its batch
 * index and a dislike listener, and is then rendered; rendered views reach the cache through those
 * listeners. The container, size and caller listener are kept so the first render can call
 * showNativeExpressAd again.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 原生广告加载监听器
 * 处理原生广告加载成功和失败的回调
 */
public class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    public final BytedanceAdPlugin plugin;
    public final Activity activity;
    public final TTNativeExpressAd.ExpressAdInteractionListener listener;
    /**
     * Holds autoLoadNext. When it is false, failures are not passed to listener and the first
     * render does not trigger display.
     */
    public final boolean notifyFailure;
    public final ViewGroup container;
    public final AdListener3 adSize;

    /**
     * 创建原生广告加载监听器
     * 
     * @param _activity 应用上下文
     * @param _listener 广告交互监听器
     * @param autoLoadNext 是否回报加载失败，并在首个广告渲染成功后展示到容器
     */
    public NativeExpressLoadListener(BytedanceAdPlugin plugin, Activity _activity, 
        TTNativeExpressAd.ExpressAdInteractionListener _listener, boolean autoLoadNext, 
        ViewGroup _container, AdListener3 _adSize
    ) {
        this.plugin = plugin;
        activity = _activity;
        listener = _listener;
        notifyFailure = autoLoadNext;
        container = _container;
        adSize = _adSize;
    }

    @Override
    public void onError(int code, String msg) {
        BytedanceAdPlugin.setLoading(plugin, false);
        BytedanceAdPlugin.trackEvent(activity, "nea-no");
        if (listener != null && notifyFailure) listener.onRenderFail(null, msg, code);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        BytedanceAdPlugin.setLoading(plugin, false);
        BytedanceAdPlugin.trackEvent(activity, "nea-loaded");
        if (ads == null || ads.size() <= 0) {
            if (listener != null && notifyFailure) listener.onRenderFail(null, "no ad", -2);
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd ad = ads.get(i);
            // 轮播间隔 30s
            ad.setSlideIntervalTime(30 * 1000);
            // 设置参与信息交互相关反馈的监听器
            ad.setExpressInteractionListener(new NativeExpressInteractionListener(this, i));
            // 设置负反馈回调
            ad.setDislikeCallback(activity, new NativeExpressDislikeListener(this, ad));
            // 渲染广告样式
            ad.render();
        }
    }
}
