/*
 * Bridges two naming schemes for one network. The names AdManager calls, from configure and
 * init(Activity) through showBanner to showRewardVideo, are defaults that forward to the plugin
 * names, and those in turn default to doing nothing. A provider may override either side:
 * overriding a manager name skips the forwarding, and overriding nothing makes every call a no-op.
 * The lifecycle calls map one to one, except that release forwards to onDetach.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * An ad network as AdManager drives it. A network plugin written against the plugin names
 * (init(Context, Map), onCreate..., load...Ad) gets the manager's calls through the defaults.
 */
public interface AdProvider {

    /**
     * Forwards the manager's config map unchanged to the plugin-style init(Context, Map).
     */
    default void configure(Context context, Map<String, Object> config) {
        init(context, config);
    }

    default void init(Activity activity) {
        onCreate(activity);
    }

    default void start(Activity activity) {
        onStart(activity);
    }

    default void resume(Activity activity) {
        onResume(activity);
    }

    default void pause(Activity activity) {
        onPause(activity);
    }

    default void stop(Activity activity) {
        onStop(activity);
    }

    default void destroy(Activity activity) {
        onDestroy(activity);
    }

    /**
     * release maps to onDetach, not onDestroy, so a plugin receives destroy and release as two
     * separate calls.
     */
    default void release(Activity activity) {
        onDetach(activity);
    }

    /**
     * Has no plugin counterpart, so unless it is overridden a provider always reports not ready.
     */
    default boolean isReady(Activity activity) {
        return false;
    }

    default void showBanner(Activity activity, ViewGroup container, BannerListener listener) {
        loadBannerAd(activity, container, listener);
    }

    default void loadInterstitial(Activity activity, InterstitialListener listener) {
        loadInterstitialAd(activity, listener);
    }

    /**
     * Requires the listener to be an AdListener2; any other SplashListener fails the cast here
     * with ClassCastException.
     */
    default void showSplash(Activity activity, ViewGroup container, View view, SplashListener listener) {
        loadSplashAd(activity, container, view, (AdListener2) listener);
    }

    default void showNative(Activity activity, ViewGroup container, AdListener3 adSize, NativeListener listener) {
        loadNativeAd(activity, container, adSize, listener);
    }

    default void showFlow(Activity activity, ViewGroup container, AdListener3 adSize, FlowListener listener) {
        loadFlowAd(activity, container, adSize, listener);
    }

    default void showCarousel(Activity activity, ViewGroup container, AdListener3 adSize, CarouselListener listener) {
        loadCarouselAd(activity, container, adSize, listener);
    }

    default void showRewardVideo(Activity activity, RewardAdListener listener) {
        loadRewardAd(activity, listener);
    }

    // plugin names

    default void init(Context context, Map<String, Object> info) {
    }

    default void onCreate(Activity activity) {
    }

    default void onStart(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onDetach(Activity activity) {
    }

    default void loadBannerAd(Activity activity, ViewGroup container, BannerListener listener) {
    }

    default void loadInterstitialAd(Activity activity, InterstitialListener listener) {
    }

    default void loadSplashAd(Activity activity, ViewGroup container, View view, AdListener2 listener) {
    }

    default void loadNativeAd(Activity activity, ViewGroup container, AdListener3 adSize, NativeListener listener) {
    }

    default void loadFlowAd(Activity activity, ViewGroup container, AdListener3 adSize, FlowListener listener) {
    }

    default void loadCarouselAd(Activity activity, ViewGroup container, AdListener3 adSize, CarouselListener listener) {
    }

    default void loadRewardAd(Activity activity, RewardAdListener listener) {
    }
}
