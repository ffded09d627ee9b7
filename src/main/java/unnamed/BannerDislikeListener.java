/*
 * Dislike callback for the banner path. Once the user picks a reason, it empties the container
 * held by BannerLoadListener, which removes the rendered banner view.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * banner广告取消或关闭广告的监听
 * 用户选择不喜欢原因后清空容器
 */
public class BannerDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    public final BannerLoadListener loadListener;
    
    public BannerDislikeListener(BannerLoadListener _loadListener) {
        loadListener = _loadListener;
    }
    
    @Override
    public void onCancel() {
    }

    @Override
    public void onSelected(int arg0, String arg1, boolean arg2) {
        // The callback's arguments are ignored, so any chosen reason clears the container.
        loadListener.container.removeAllViews();
    }

    @Override
    public void onShow() {
    }
}
