/*
 * Render callback for one ad of a native express batch. Each successful render adds its view to
 * the plugin's cache, and the ad at batch index 0 then triggers display through
 * showNativeExpressAd when the request asked for it.
 */
package unnamed;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 原生广告交互监听器
 * 渲染成功后缓存广告视图，首个广告渲染成功时展示到容器
 */
public class NativeExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    public final NativeExpressLoadListener loadListener;
    /**
     * Position of the ad in the batch list; only index 0 can trigger display.
     */
    public final int index;
    
    /**
     * 创建原生广告交互监听器
     * 
     * @param _loadListener 父广告加载监听器
     * @param _index 广告索引
     */
    public NativeExpressInteractionListener(NativeExpressLoadListener _loadListener, int _index) {
        loadListener = _loadListener;
        index = _index;
    }

    @Override
    public void onAdClicked(View arg0, int arg1) {
    }

    @Override
    public void onAdShow(View arg0, int arg1) {
    }

    @Override
    public void onRenderFail(View arg0, String arg1, int arg2) {
    }

    @Override
    public void onRenderSuccess(View view, float arg1, float arg2) {
        // Renders that arrive after the activity is finishing or destroyed are dropped, so their
        // views never enter the cache.
        if (loadListener.activity.isFinishing() || loadListener.activity.isDestroyed()) return;
        BytedanceAdPlugin.getAdViews(loadListener.plugin).add(view);
        if (index == 0 && loadListener.notifyFailure) {
            loadListener.plugin.showNativeExpressAd(loadListener.activity, loadListener.container, loadListener.adSize, loadListener.listener, false);
        }
    }
}
