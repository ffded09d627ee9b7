// Stand-in for Pangle (CSJ) ads SDK com.bytedance.sdk.openadsdk.TTAdSdk: every load ends in the no-fill callback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    static final int NO_AD = 20001;
    static final String NO_AD_MSG = "no ad";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public String getSDKVersion() {
            return "stand-in";
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
                    MAIN.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD, NO_AD_MSG)));
                }

                @Override
                public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                    MAIN.post(() -> listener.onError(NO_AD, NO_AD_MSG));
                }

                @Override
                public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                    MAIN.post(() -> listener.onError(NO_AD, NO_AD_MSG));
                }

                @Override
                public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
                    MAIN.post(() -> listener.onError(NO_AD, NO_AD_MSG));
                }

                @Override
                public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                    MAIN.post(() -> listener.onError(NO_AD, NO_AD_MSG));
                }
            };
        }
    };

    private TTAdSdk() {
    }

    /**
     * The context and config are ignored here; the SDK initialises itself from them.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        // Always reports success on the main thread, even if init was never called; the SDK calls
        // fail when its start-up fails.
        MAIN.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
