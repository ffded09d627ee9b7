/*
 * Forwards a shown reward video's events to the app's RewardAdListener held by the load listener,
 * passing the plugin's fixed getRewardAmount value each time. Each forward is skipped when that
 * listener is null.
 */
package unnamed;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频交互监听器
 * 处理广告点击、关闭和奖励验证等回调
 */
public class RewardVideoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final RewardVideoLoadListener loadListener;

    public RewardVideoInteractionListener(RewardVideoLoadListener _loadListener) {
        loadListener = _loadListener;
    }

    @Override
    public void onAdShow() {
        if (loadListener.listener != null) loadListener.listener.onAdShow(loadListener.plugin.getRewardAmount());
    }

    @Override
    public void onAdVideoBarClick() {
        if (loadListener.listener != null) loadListener.listener.onAdClick(loadListener.plugin.getRewardAmount());
    }

    @Override
    public void onAdClose() {
        if (loadListener.listener != null) loadListener.listener.onAdClosed(loadListener.plugin.getRewardAmount());
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
        if (loadListener.listener != null) loadListener.listener.onAdError(loadListener.plugin.getRewardAmount());
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        // The reward is reported only when rewardVerify is true. The SDK's rewardAmount,
        // rewardName and code are not passed on; the app receives getRewardAmount instead.
        if (rewardVerify && loadListener.listener != null) loadListener.listener.onRewardVerify(loadListener.plugin.getRewardAmount());
    }

    @Override
    public void onSkippedVideo() {
    }

    /**
     * Does nothing; the reward reaches the app only through onRewardVerify.
     */
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
    }
}
