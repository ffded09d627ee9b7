/*
 * Adapts the SplashListener events onto two end points. onDismissed goes through onAdClosed to
 * onAdDismissed, and both onFailed and onError go through onAdError to onAdFailed; onShown only
 * reaches onAdShow.
 */
package unnamed;

/**
 * Splash ad listener. Every network's events end in onAdDismissed (the ad is gone) or onAdFailed
 * (no ad), which is what screens override.
 */
public class AdListener2 implements SplashListener {

    public void onAdShow(int code) {
    }

    public void onAdClick(int code) {
    }

    public void onAdClosed(int code) {
        onAdDismissed(code);
    }

    public void onAdError(int code) {
        onAdFailed(code);
    }

    public void onAdDismissed(int code) {
    }

    public void onAdFailed(int code) {
    }

    @Override
    public void onShown(int code) {
        onAdShow(code);
    }

    @Override
    public void onDismissed(int code) {
        // A subclass that overrides onAdClosed or onAdError without calling super cuts the path to
        // onAdDismissed or onAdFailed.
        onAdClosed(code);
    }

    @Override
    public void onFailed(int code) {
        onAdError(code);
    }

    @Override
    public void onError(int code) {
        onAdError(code);
    }
}
