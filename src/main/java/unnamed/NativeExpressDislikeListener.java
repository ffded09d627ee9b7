/*
 * Dislike callback attached to each ad of a native express batch. Choosing a reason empties the
 * shared container and calls remove with this listener's ad object on the plugin's cached view
 * list, reached through getAdViews.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 原生广告取消或关闭广告的监听
 * 用户选择不喜欢原因后清空容器
 */
public class NativeExpressDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    public final NativeExpressLoadListener loadListener;
    /**
     * The ad this callback was created for; each ad in a batch gets its own instance.
     */
    public final TTNativeExpressAd ad;
    
    /**
     * 创建原生广告取消监听器
     * 
     * @param _loadListener 父广告加载监听器
     * @param _ad 广告对象
     */
    public NativeExpressDislikeListener(NativeExpressLoadListener _loadListener, TTNativeExpressAd _ad) {
        loadListener = _loadListener;
        ad = _ad;
    }
    
    @Override
    public void onCancel() {
    }

    @Override
    public void onSelected(int arg0, String arg1, boolean arg2) {
        loadListener.container.removeAllViews();
        BytedanceAdPlugin.getAdViews(loadListener.plugin).remove(ad);
    }

    @Override
    public void onShow() {
    }
}
