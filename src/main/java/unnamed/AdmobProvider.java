/*
 * Adapts the Google Mobile Ads SDK to the app's AdProvider interface, covering banners, native
 * templates, interstitials, rewarded ads, app-open splash ads and a User Messaging Platform
 * consent flow. configure reads the unit id, type and banner size from a params map and starts the
 * SDK once per process. init and configure both end in release, which preloads an interstitial
 * when adType is 2. Native ads are fetched in batches into two cached view lists and handed out in
 * turn by loadOrShowNative, which showNative, showCarousel and showFlow share.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobProvider implements AdProvider {
	public static Logger log = Logger.getLogger(AdmobProvider.class);
	/**
	 * Static, so every instance shares it and MobileAds.initialize is requested once per process;
	 * it is set as soon as the request is made, not when the SDK reports ready.
	 */
	public static boolean sdkInitialized = false;

	/**
	 * Set in configure; interstitial preloading runs only when this equals 2, and null disables
	 * it.
	 */
	public Integer adType = null;
	public String adUnitId = null;
	/**
	 * Stays null unless configure matched a known size name; while null, showBanner uses an
	 * anchored adaptive size computed from the container width.
	 */
	public AdSize bannerSize = null;
	public String testDevice = null;

	public Activity currentActivity = null;

	/**
	 * Used as the template background when the target container has no ColorDrawable background.
	 */
	public ColorDrawable defaultBackground = new ColorDrawable(Color.TRANSPARENT);
	/**
	 * Inflated main-layout native ads; once this holds a view, loadNativeAd returns early and
	 * makes no new request.
	 */
	public List<TemplateView> nativeViews = new ArrayList<>();
	public List<TemplateView> nativeViewsAlt = new ArrayList<>();
	/**
	 * Cleared by the first delivered ad or by the 30-second timer, whichever comes first.
	 */
	public boolean nativeLoading = false;
	public boolean nativeLoadingAlt = false;
	/**
	 * Starting at -1 makes the first pre-increment in loadOrShowNative select index 0.
	 */
	public int nativeIndex = -1;
	public int nativeIndexAlt = -1;
	public boolean interstitialLoading = false;
	/**
	 * The single preloaded interstitial; loadInterstitial takes it and nulls the field, so each
	 * loaded ad is shown at most once.
	 */
	public InterstitialAd interstitialAd = null;
	/**
	 * Shared by the splash load callback and the timeout task: a recent timestamp means an event
	 * inside the 10-second window, -1 means the timeout already fired.
	 */
	public long lastSplashTime = -1L;

	/**
	 * Every analytics event from this class goes through here with an "adm-" prefix, e.g.
	 * "ntv-click" is sent as "adm-ntv-click".
	 */
	private void trackAdEvent(Context context, String event) {
		AnalyticsManager.getInstance().notifyAppStart(context, "adm-" + event);
	}

	public int getAdCode() {
		return 1;
	}

	//region 广告加载
	public final void loadNativeAd(final Context context) {
		// Skipped when views are already cached or a request is in flight, so repeated calls from
		// loadOrShowNative don't stack requests.
		if (nativeViews.size() > 0 || nativeLoading) {
			return;
		}
		nativeLoading = true;

		// The failure callback below doesn't touch nativeLoading, so this timer is what lets a
		// request be retried after a load that produced no ad.
		AnalyticsHelper.postDelayed(() -> nativeLoading = false, 30 * 1000);

		AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
		// Called once per delivered ad, so a batch of several ads adds several inflated templates;
		// the flag clears on the first.
		builder.forNativeAd(nativeAd -> {
			final TemplateView nativeView = (TemplateView) View.inflate(context, AdLayouts.nativeTemplate, null);
			nativeView.setNativeAd(nativeAd);
			nativeViews.add(nativeView);
			nativeLoading = false;
		});
		// This listener only feeds analytics; the cache changes only through the forNativeAd
		// callback above.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				trackAdEvent(context.getApplicationContext(), "ntv-click");
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				trackAdEvent(context.getApplicationContext(), "ntv-close");
			}

			@Override
			public void onAdFailedToLoad(final LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
				trackAdEvent(context.getApplicationContext(), "ntv-faild");
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
				trackAdEvent(context.getApplicationContext(), "ntv-impr");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				trackAdEvent(context.getApplicationContext(), "ntv-loaded");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				trackAdEvent(context.getApplicationContext(), "ntv-faild");
			}
		}).build();
		// Asks for up to five ads in one batch.
		adLoader.loadAds(new AdRequest.Builder().build(), 5);
	}

	/**
	 * Mirrors loadNativeAd but inflates the alternate layout into nativeViewsAlt with its own flag
	 * and timer, using the same ad unit id.
	 */
	public final void loadNativeAltAd(final Context context) {
		if (nativeViewsAlt.size() > 0 || nativeLoadingAlt) {
			return;
		}
		nativeLoadingAlt = true;

		AnalyticsHelper.postDelayed(() -> nativeLoadingAlt = false, 30 * 1000);

		AtomicBoolean hasResult = new AtomicBoolean(false);
		AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
		builder.forNativeAd(nativeAd -> {
			final TemplateView nativeView = (TemplateView) View.inflate(context, AdLayouts.nativeTemplateAlt, null);
			nativeView.setNativeAd(nativeAd);
			nativeViewsAlt.add(nativeView);
			nativeLoadingAlt = false;
		});
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				trackAdEvent(context.getApplicationContext(), "ntv-click");
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				trackAdEvent(context.getApplicationContext(), "ntv-close");
			}

			@Override
			public void onAdFailedToLoad(final LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
				trackAdEvent(context.getApplicationContext(), "ntv-faild");
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
				trackAdEvent(context.getApplicationContext(), "ntv-impr");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				trackAdEvent(context.getApplicationContext(), "ntv-loaded");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				trackAdEvent(context.getApplicationContext(), "ntv-faild");
			}
		}).build();
		adLoader.loadAds(new AdRequest.Builder().build(), 5);
	}

	/**
	 * Loads the form first, then decides from the current status: OBTAINED or NOT_REQUIRED succeed
	 * without showing it; otherwise the form is shown on the application's current foreground
	 * activity rather than the one passed in.
	 */
	public final void showConsentForm(final Activity activity, final ConsentInformation consentInformation, final AdCallback callback) {
		UserMessagingPlatform.loadConsentForm(activity, consentForm -> {
			final Activity currentActivity = BaseApplication.getInstance().getCurrentActivity();
			if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
				if (callback != null) {
					callback.onResult(true, "ok");
				}
			} else {
				// A missing or finishing activity can't host the form, so the callback gets
				// failure instead.
				if (currentActivity != null && !currentActivity.isFinishing()) {
					consentForm.show(BaseApplication.getInstance().getCurrentActivity(), formError -> {
						// After dismissal, success depends only on the status having become
						// OBTAINED.
						if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
							if (callback != null) {
								callback.onResult(true, "ok");
							}
						} else {
							if (callback != null) {
								callback.onResult(false, formError.getMessage());
							}
						}
					});
				} else if (callback != null) {
					callback.onResult(false, "activity not ready");
				}
			}
		}, formError -> {
			// Reached when the form itself fails to load.
			if (callback != null) {
				callback.onResult(false, formError.getMessage());
			}
		});
	}

	/**
	 * Runs only for adType 2 and not while a request is in flight; any held ad is dropped before
	 * the new request.
	 */
	public void loadInterstitialAd(final Activity activity) {
		if (adType == null || !adType.equals(2)) {
			return;
		}
		if (interstitialLoading) {
			return;
		}
		interstitialLoading = true;
		interstitialAd = null;
		InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(final InterstitialAd interstitialAd) {
				interstitialLoading = false;
				// The callback parameter shadows the field, so the outer instance is named
				// explicitly.
				AdmobProvider.this.interstitialAd = interstitialAd;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				interstitialLoading = false;
				interstitialAd = null;
			}
		});
	}

	/**
	 * When the refreshed consent info reports an available form, hands off to showConsentForm on
	 * the current foreground activity; without a form the callback succeeds at once.
	 */
	public void requestConsent(final Activity activity, final AdCallback callback) {
		ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();

		builder.setTagForUnderAgeOfConsent(false);

		ConsentRequestParameters params = builder.build();
		final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		consentInformation.requestConsentInfoUpdate(activity, params, () -> {
			if (consentInformation.isConsentFormAvailable()) {
				showConsentForm(BaseApplication.getInstance().getCurrentActivity(), consentInformation, callback);
			} else if (callback != null) {
				callback.onResult(true, "not eea");
			}
		}, formError -> {
			if (callback != null) {
				callback.onResult(false, formError.getMessage());
			}
		});
	}

	/**
	 * When the chosen cache is empty, starts a load and reports onAdFailedToLoad(null) at once, so
	 * the caller must retry later to show anything. With views cached but a null rootView, nothing
	 * happens and no listener is called.
	 */
	public void loadOrShowNative(final Activity activity, final ViewGroup rootView, final AdListener3 checker, final AdListener loadListener, final boolean isAlt) {
		if (nativeViews.size() <= 0 && isAlt == false) {
			loadNativeAd(activity);
			if (loadListener != null) {
				loadListener.onAdFailedToLoad(null);
			}
			return;
		}
		if (nativeViewsAlt.size() <= 0 && isAlt == true) {
			loadNativeAltAd(activity);
			if (loadListener != null) {
				loadListener.onAdFailedToLoad(null);
			}
			return;
		}
		if (rootView != null) {
			ColorDrawable background = defaultBackground;
			// Reuses the container's solid colour so the template blends in.
			if (rootView.getBackground() instanceof ColorDrawable) {
				background = (ColorDrawable) rootView.getBackground();
			}
			TemplateView nativeView = null;
			if (isAlt) {
				nativeIndexAlt++;
				// With three cached views the cursor yields 0, 1, 2, then 3 % 3 = 0, so views are
				// reused across containers.
				nativeView = nativeViewsAlt.get(nativeIndexAlt % nativeViewsAlt.size());
			} else {
				nativeIndex++;
				nativeView = nativeViews.get(nativeIndex % nativeViews.size());
			}

			// Android throws if a view that already has a parent is added elsewhere, and cached
			// views are reused, so each is detached from its earlier container first.
			if (nativeView.getParent() != null) {
				((ViewGroup) nativeView.getParent()).removeView(nativeView);
			}
			rootView.removeAllViews();
			NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
					.withMainBackgroundColor(background)
					.build();
			nativeView.setStyles(styles);
			rootView.addView(nativeView);
			if (loadListener != null) {
				// Success is signalled through onAdOpened on this path.
				loadListener.onAdOpened();
			}
			trackAdEvent(activity.getApplicationContext(), "ntv-loading");
			return;
		}
	}

	//endregion

	//region interface

	@Override
	public void init(final Activity activity) {
		// Calling release afterwards starts an interstitial preload when adType is 2.
		currentActivity = activity;
		release(activity);
	}

	/**
	 * A wrong-typed value makes a cast throw; that exception, like one from getApplicationInfo, is
	 * caught and printed, leaving later fields unchanged.
	 */
	@Override
	public void configure(final Context context, final Map params) {
		try {
			this.adUnitId = (String) params.get("key");

			adType = (Integer) params.get("LPAKAK");

			if (params.containsKey("testDevice")) {
				testDevice = (String) params.get("testDevice");
			}

			String bannerSize = (String) params.get("bannerSize");
			// equalsIgnoreCase is false for a null argument, so a missing or unknown name leaves
			// bannerSize as it was.
			if ("BANNER".equalsIgnoreCase(bannerSize)) {
				this.bannerSize = AdSize.BANNER;
			} else if ("FULL_BANNER".equalsIgnoreCase(bannerSize)) {
				this.bannerSize = AdSize.FULL_BANNER;
			} else if ("LARGE_BANNER".equalsIgnoreCase(bannerSize)) {
				this.bannerSize = AdSize.LARGE_BANNER;
			} else if ("LEADERBOARD".equalsIgnoreCase(bannerSize)) {
				this.bannerSize = AdSize.LEADERBOARD;
			} else if ("MEDIUM_RECTANGLE".equalsIgnoreCase(bannerSize)) {
				this.bannerSize = AdSize.MEDIUM_RECTANGLE;
			} else if ("SMART_BANNER".equalsIgnoreCase(bannerSize)) {
				this.bannerSize = AdSize.SMART_BANNER;
			} else if ("WIDE_SKYSCRAPER".equalsIgnoreCase(bannerSize)) {
				this.bannerSize = AdSize.WIDE_SKYSCRAPER;
			}

			// On the first call release runs inside the initialization callback, after the SDK has
			// started; later calls run it straight away, in both cases only for an Activity
			// context.
			if (sdkInitialized == false) {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				app.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");

				MobileAds.initialize(context, initializationStatus -> {
					if (context instanceof Activity) {
						release((Activity) context);
					}
				});
				sdkInitialized = true;
			} else if (context instanceof Activity) {
				release((Activity) context);
			}
			Log.e("plugins", "amb version" + MobileAds.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pause(final Activity activity) {
	}

	@Override
	public void resume(final Activity activity) {
		this.currentActivity = null;
	}

	@Override
	public void destroy(final Activity activity) {
		this.currentActivity = activity;
	}

	@Override
	public void start(final Activity activity) {
		this.currentActivity = null;
	}

	@Override
	public void stop(final Activity activity) {
		this.currentActivity = activity;
	}

	//region ad

	@Override
	public void loadInterstitial(final Activity activity, InterstitialListener listener) {
		// With no ad ready this call shows nothing: it sets AdManager's last interstitial time to
		// one hour ago and starts a preload for a later call.
		if (interstitialAd == null) {
			AdManager.getInstance().setLastInterstitialTime(System.currentTimeMillis() - 3600 * 1000);
			loadInterstitialAd(activity);
			return;
		}
		// Taking the ad out before showing keeps it from being shown twice; the callbacks below
		// start the next preload.
		final InterstitialAd ad = interstitialAd;
		interstitialAd = null;

		currentActivity = activity;
		ad.setFullScreenContentCallback(new FullScreenContentCallback() {

			@Override
			public void onAdDismissedFullScreenContent() {
				AdManager.getInstance().markInterstitialShown();
				// Reloading after dismissal keeps one ad ready for the next call.
				AdmobProvider.this.loadInterstitialAd(activity);
				AdManager.getInstance().markInterstitialShown();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(final AdError adError) {
				AdmobProvider.this.loadInterstitialAd(activity);
			}

			@Override
			public void onAdShowedFullScreenContent() {
			}
		});
		ad.show(activity);
	}

	@Override
	public boolean isReady(final Activity activity) {
		return false;
	}

	/**
	 * Loads a new rewarded ad on every call and shows it as soon as it loads, so each call waits
	 * for a full network load. Load failure and show failure both reach the listener as
	 * onShowFailed.
	 */
	@Override
	public void showRewardVideo(final Activity activity, final RewardAdListener rewardListener) {
		FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				if (rewardListener != null) {
					rewardListener.onDismissed(getAdCode());
				}
			}

			@Override
			public void onAdFailedToShowFullScreenContent(final AdError adError) {
				trackAdEvent(activity.getApplicationContext(), "reward-show-failed");
				if (rewardListener != null) {
					rewardListener.onShowFailed(getAdCode());
				}
			}

			@Override
			public void onAdShowedFullScreenContent() {
				trackAdEvent(activity.getApplicationContext(), "reward-showed");
				if (rewardListener != null) {
					rewardListener.onShowed(getAdCode());
				}
			}
		};

		OnUserEarnedRewardListener userEarnedRewardListener = rewardItem -> {
			trackAdEvent(activity.getApplicationContext(), "reward-success");
			if (rewardListener != null) {
				rewardListener.onEarned(getAdCode());
			}
		};

		String uid = "";
		// The server-side verification user id comes from the application's AdConfig; without a
		// BaseApplication or config, an empty string is sent.
		if (activity.getApplication() != null && activity.getApplication() instanceof BaseApplication) {
			AdConfig config = ((BaseApplication) activity.getApplication()).getAdConfig();
			if (config != null) {
				uid = config.getUserId().toString();
			}
		}
		ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(uid).build();
		AdRequest adRequest = new AdRequest.Builder().build();
		trackAdEvent(activity.getApplicationContext(), "reward-loading");
		RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(RewardedAd rewardedAd) {
				trackAdEvent(activity.getApplicationContext(), "reward-loading-ok");
				super.onAdLoaded(rewardedAd);
				rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
				rewardedAd.setServerSideVerificationOptions(options);
				rewardedAd.show(activity, userEarnedRewardListener);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				trackAdEvent(activity.getApplicationContext(), "reward-loading-failed");
				super.onAdFailedToLoad(loadAdError);
				if (rewardListener != null) {
					rewardListener.onShowFailed(getAdCode());
				}
			}
		});
	}

	/**
	 * Shows the next main-cache view through loadOrShowNative with isAlt false, passing an
	 * AdListener whose overrides are empty.
	 */
	@Override
	public void showCarousel(Activity activity, ViewGroup rootView, AdListener3 checker, CarouselListener loadListener) {
		AdListener listener = new AdListener() {
			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdOpened() {
			}
		};
		loadOrShowNative(activity, rootView, checker, listener, false);
	}

	/**
	 * loadInterstitialAd repeats the adType check and has its own in-flight check, so repeated
	 * calls start no second request while one runs.
	 */
	@Override
	public void release(final Activity activity) {
		if (adType != null && adType.equals(2)) {
			loadInterstitialAd(activity);
		}
	}

	/**
	 * Same as showCarousel but serves from the alternate cache.
	 */
	@Override
	public void showFlow(Activity activity, ViewGroup rootView, AdListener3 checker, FlowListener loadListener) {
		AdListener listener = new AdListener() {
			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdOpened() {
			}
		};
		loadOrShowNative(activity, rootView, checker, listener, true);
	}
	//endregion

	@Override
	public void showBanner(final Activity activity, final ViewGroup rootView, BannerListener loadListener) {
		// Rebuilds the banner on every call: children are removed and a new AdView is sized,
		// requested and added at once, so it occupies the container while loading. A null
		// container makes the call do nothing.
		if (rootView == null) {
			return;
		}
		currentActivity = activity;

		rootView.removeAllViews();

		AdSize adSize = this.bannerSize;
		final AdView adView = new AdView(activity);
		if (adSize != null) {
			adView.setAdSize(adSize);
		} else {
			// Before layout getWidth returns 0, and that 0 would then be used for the adaptive
			// size.
			int screenWidth = DensityUtils.pxToDp(rootView.getContext(), rootView.getWidth());
			adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidth);
			adView.setAdSize(adSize);
		}
		// When this resource flag is set, the container height becomes the banner height in pixels
		// plus padding on both sides, e.g. 100 px with 8 px padding gives 116 px.
		if (activity.getResources().getBoolean(ResIds.RES_ID)) {
			ViewGroup.LayoutParams p = rootView.getLayoutParams();
			p.height = DensityUtils.dpToPx(rootView.getContext(), adSize.getHeight()) + activity.getResources().getDimensionPixelSize(AdDimens.bannerPadding) * 2;
			rootView.setLayoutParams(p);
		}
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				// Each known error code gets its own event name; any other code is reported as
				// "bnr-faild".
				switch (loadAdError.getCode()) {
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						trackAdEvent(activity, "bnr-net-err");
						break;

					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						trackAdEvent(activity, "bnr-err");
						break;

					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						trackAdEvent(activity, "bnr-invli-req");
						break;

					case AdRequest.ERROR_CODE_NO_FILL:
						trackAdEvent(activity, "bnr-no");
						break;

					default:
						trackAdEvent(activity, "bnr-faild");
						break;
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				trackAdEvent(activity, "bnr-loaded");
			}

			@Override
			public void onAdOpened() {

				trackAdEvent(activity, "bnr-show");
				super.onAdOpened();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		adView.setBackgroundColor(Color.TRANSPARENT);
		rootView.addView(adView);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setEnabled(true);
		adView.setVisibility(View.VISIBLE);
		trackAdEvent(activity, "bnr-loading");
	}

	/**
	 * Loads an app-open ad and races it against a timeout task through lastSplashTime. Called at
	 * t=0 with the ad loaded at 4 s, the timestamp moves to 4 s and the check near 10 s sees 6 s,
	 * so it stays silent. With nothing by 10 s the task reports onFailed and stores -1, so an ad
	 * arriving at 12 s sees a huge difference and isn't shown.
	 */
	@Override
	public void showSplash(final Activity activity, final ViewGroup rootView, View container, final SplashListener splashListener) {
		lastSplashTime = System.currentTimeMillis();

		// use AppOpenAd;

		AdRequest.Builder builder = new AdRequest.Builder();
		// A response slower than 10 s is handled by the timeout task before this 15 s limit
		// applies.
		builder.setHttpTimeoutMillis(15000);
		AdRequest adRequest = builder.build();

		FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				if (splashListener != null) {
					splashListener.onDismissed(getAdCode());
				}
			}

			@Override
			public void onAdFailedToShowFullScreenContent(final AdError adError) {
				trackAdEvent(activity.getApplicationContext(), "splash-show-failed");
				if (splashListener != null) {
					splashListener.onFailed(getAdCode());
				}
			}

			@Override
			public void onAdShowedFullScreenContent() {
				trackAdEvent(activity.getApplicationContext(), "splash-showed");
				if (splashListener != null) {
					splashListener.onShown(getAdCode());
				}
			}
		};
		trackAdEvent(activity.getApplicationContext(), "splash-loading");
		AppOpenAd.load(activity, adUnitId, adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
			@Override
			public void onAdLoaded(final AppOpenAd appOpenAd) {
				super.onAdLoaded(appOpenAd);
				trackAdEvent(activity.getApplicationContext(), "splash-loaded");

				// only show the ad if it arrived before the splash timed out
				if (System.currentTimeMillis() - lastSplashTime < 10000) {
					// Moving the timestamp forward is what keeps the timeout task quiet after a
					// show.
					lastSplashTime = System.currentTimeMillis();
					appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
					appOpenAd.show(activity);
				}
			}

			@Override
			public void onAdFailedToLoad(final LoadAdError loadAdError) {
				trackAdEvent(activity.getApplicationContext(), "splash-loading-failed");
				super.onAdFailedToLoad(loadAdError);
				// The failure is reported here, so the timeout task must not report it again.
				lastSplashTime = System.currentTimeMillis();
				if (splashListener != null) {
					splashListener.onFailed(getAdCode());
				}
			}
		});
		// timeout: give up on the splash ad after 10 seconds
		ThreadUtils.execute(() -> {
			DeviceUtils.sleep(10000L);
			// Measured from the latest timestamp, so a load or failure recorded after the start
			// keeps the difference under 10 s.
			if (System.currentTimeMillis() - lastSplashTime >= 10000L) {
				lastSplashTime = -1L;
				if (splashListener != null) {
					splashListener.onFailed(getAdCode());
				}
			}
		});
	}

	/**
	 * Same path as showCarousel: main cache, isAlt false, with an empty-override listener.
	 */
	@Override
	public void showNative(Activity activity, ViewGroup rootView, AdListener3 checker, NativeListener loadListener) {
		AdListener listener = new AdListener() {
			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdOpened() {
			}
		};
		loadOrShowNative(activity, rootView, checker, listener, false);
	}

}
