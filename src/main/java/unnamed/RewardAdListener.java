/*
 * Every method does nothing except forward. The alias names pass through onShow, onReward or
 * onError to onAdShown, onRewarded or onAdFailed, and onDismissed goes to onAdClosed. A subclass
 * that overrides the four end methods catches every name; for example, onShowed(3) reaches
 * onAdShown(3). Overriding a middle method such as onShow cuts off forwarding for every name that
 * goes through it. onAdLoaded and onAdClick forward nothing.
 */
package unnamed;

/**
 * Reward video listener. The networks report under several names; they end in onAdShown
 * (video on screen), onRewarded (reward earned), onAdFailed (no video) and onAdClosed.
 */
public class RewardAdListener {

    public void onAdLoaded(int code) {
    }

    public void onAdClick(int code) {
    }

    public void onAdShow(int code) {
        onShow(code);
    }

    public void onShowed(int code) {
        onShow(code);
    }

    public void onShow(int code) {
        onAdShown(code);
    }

    public void onAdShown(int code) {
    }

    public void onRewardVerify(int code) {
        onReward(code);
    }

    public void onEarned(int code) {
        onReward(code);
    }

    public void onReward(int code) {
        onRewarded(code);
    }

    public void onRewarded(int code) {
    }

    public void onAdError(int code) {
        onError(code);
    }

    public void onShowFailed(int code) {
        onError(code);
    }

    public void onError(int code) {
        onAdFailed(code);
    }

    public void onAdFailed(int code) {
    }

    public void onDismissed(int code) {
        onAdClosed(code);
    }

    public void onAdClosed(int code) {
    }
}
