package unnamed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频监听器
 * 实现了 TTAdNative.RewardVideoAdListener 接口来处理视频加载的不同阶段
 * 主要方法及其功能：
    onError：当广告加载失败时触发，通过 listener.onAdError(getRewardAmount()) 报告错误。
    onRewardVideoAdLoad：当广告加载成功时调用，通知广告已加载。
    onRewardVideoCached：当广告视频缓存完成时触发，然后设置广告的交互监听器，并显示广告。
 */
public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    public final BytedanceAdPlugin plugin;
    public final RewardAdListener listener;
    public final Activity activity;
    
    /**
     * 创建激励视频广告加载监听器
     *
     * @param _rewardAdListener 激励视频广告监听器
     * @param _activity Activity上下文
     */
    public RewardVideoLoadListener(BytedanceAdPlugin plugin, RewardAdListener _rewardAdListener, Activity _activity) {
        this.plugin = plugin;
        listener = _rewardAdListener;
        activity = _activity;
    }

    /**
     * 广告加载失败时触发
     *
     * @param _code 错误码
     * @param _message 错误消息
     */
    @Override
    public void onError(int _code, String _message) {
        // The argument is the fixed value from getRewardAmount, not the SDK error code.
        if (listener != null) listener.onAdError(plugin.getRewardAmount());
    }

    /**
     * 广告数据加载完成
     *
     * @param _ad  广告对象
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd _ad) {
        // onAdLoaded fires when the ad data arrives, before the video is cached and shown.
        if (listener != null) listener.onAdLoaded(plugin.getRewardAmount());
    }

    /**
     * 广告视频素材缓存完成，设置交互监听器并展示广告
     *
     * @param _ad 广告对象
     */
    @Override
    public void onRewardVideoCached(TTRewardVideoAd _ad) {
        // 设置广告交互的监听器
        _ad.setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
        // 展示广告
        _ad.showRewardVideoAd(activity);
    }

    /**
     * The overload without the ad does nothing. Showing happens only in the overload that receives
     * the ad.
     */
    @Override
    public void onRewardVideoCached() {
    }
}
