/*
 * Ad provider built on TTAdSdk. init configures the SDK once per process and stores the placement
 * id that every load request passes as its code id. Each load method builds an AdSlot sized from
 * the container or the screen, creates a TTAdNative and hands the result to a per-format listener
 * class; most also send a "-loading" event through trackEvent. Native, flow and carousel ads share
 * showNativeExpressAd, which keeps a list of rendered views, a rotating index and a loading flag;
 * the native listeners update these through setLoading and getAdViews, and onDestroy clears them.
 * Interstitial, reward and splash ads are shown by their own listeners once cached or loaded.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字节跳动广告插件
 * 实现穿山甲广告SDK的接入，包括开屏、横幅、插屏（全屏视频）、原生、信息流、轮播、激励视频等广告形式
 */
public class BytedanceAdPlugin implements AdProvider {
    /**
     * 日志记录器
     */
    public static Logger log = Logger.forClass(BytedanceAdPlugin.class);
    
    /**
     * 记录SDK是否初始化
     */
    public static boolean initialized = false;
    
    /**
     * 当前服务使用的穿山甲分配的appId
     */
    public String appId = null;

    /**
     *  当前服务使用的穿山甲分配的placeId
     */
    public String placeId = null;

    /**
     * 已渲染完成、可轮流展示的模板广告视图
     */
    public List adViews = new ArrayList();
    /**
     * 下一次展示的缓存视图序号
     */
    public int adIndex = 0;
    /**
     * 是否正在加载模板广告
     */
    public boolean loading = false;

    public static Logger getLogger() {
        return log;
    }

    /**
     * Lets NativeExpressLoadListener clear the loading flag when a request ends; it returns the
     * value it stored.
     */
    public static boolean setLoading(BytedanceAdPlugin plugin, boolean value) {
        plugin.loading = value;
        return value;
    }

    /**
     * Returns the cache list itself, not a copy, so listeners' adds and removes change what
     * showNativeExpressAd rotates through.
     */
    public static List getAdViews(BytedanceAdPlugin plugin) {
        return plugin.adViews;
    }

    /**
     * 初始化插件，调用穿山甲的官方接口 TTAdSdk.init 初始化 SDK
     *
     * @param activity Android 应用的上下文
     * @param info {String 穿山甲 appId, String 穿山甲关联的placeId}
     */
    @Override
    public void init(Context activity, Map info) {
        // The ids are stored on every call, even when the SDK is already initialized, so later
        // load requests use the latest appid and placeid.
        String pluginAppid = (String) info.get("appid");
        this.appId = pluginAppid;
        String pluginPlaceid = (String) info.get("placeid");
        this.placeId = pluginPlaceid;
        
        Log.e("plugins", pluginAppid + " ttad version " + TTAdSdk.getAdManager().getSDKVersion());

        // initialized is static, so the config is built and TTAdSdk.init runs only on the first
        // init in the process; a later call with a different appid does not reconfigure the SDK.
        if (!initialized) {
            TTAdConfig.Builder ttAdConfig = new TTAdConfig.Builder();
            //在这里初始化appId
            ttAdConfig.appId(appId);
            //是否使用穿山甲的聚合，默认不使用
            ttAdConfig.useMediation(false);
            ttAdConfig.appName(activity.getString(StringRes3.app_name));
            ttAdConfig.allowShowNotify(false);
            ttAdConfig.debug(false);
            // 根据应用状态设置允许直接下载的网络
            Context appContext = activity.getApplicationContext();
            // Stays false when the application context is not a BaseApplication, which selects the
            // branch that passes explicit network types.
            boolean appInitialized = false;
            if (appContext instanceof BaseApplication) {
                appInitialized = ((BaseApplication) appContext).isInitialized();
            }
            if (appInitialized) {
                // 不传入网络类型
                ttAdConfig.directDownloadNetworkType();
            } else {
                // 传入允许直接下载的网络类型
                ttAdConfig.directDownloadNetworkType(4, 5);
            }
            // 是否在多进程中使用 TRUE/FALSE
            ttAdConfig.supportMultiProcess(false);
            // 传入上下文自定义权限管理
            ttAdConfig.customController(new AdCustomController(activity));
            //获取初始化配置
            TTAdConfig config = ttAdConfig.build();
            // start follows init, both of its callbacks are empty, and initialized is set right
            // after the call without waiting for either callback.
            TTAdSdk.init(activity, config);
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
            //只需要初始化一次
            initialized = true;
        }
    }

    /**
     * 启动插件的所在Activity
     *
     * @param activity Android 应用的Activity运行实例域
     */
    @Override
    public void onStart(Activity activity) {
    }

    /**
     * 恢复插件的所在Activity
     *
     * @param activity Android 应用的Activity运行实例域
     */
    @Override
    public void onResume(Activity activity) {
    }

    /**
     * 停止插件的所在Activity
     *
     * @param activity Android 应用的Activity运行实例域
     */
    @Override
    public void onStop(Activity activity) {
    }

    /**
     * 暂停插件的所在Activity
     *
     * @param activity Android 应用的Activity运行实例域
     */
    @Override
    public void onPause(Activity activity) {
    }

    /**
     * 销毁插件的所在Activity，清空缓存的模板广告视图
     *
     * @param activity Android 应用的Activity运行实例域
     */
    @Override
    public void onDestroy(Activity activity) {
        // With the cache empty and the index at 0, the next showNativeExpressAd call starts a new
        // load rather than reusing views from the destroyed activity.
        adViews.clear();
        adIndex = 0;
    }

    /**
     * 插件与所在Activity分离
     *
     * @param activity Android 应用的Activity运行实例域
     */
    @Override
    public void onDetach(Activity activity) {
    }

    /**
     * 创建插件关联的Activity
     *
     * @param activity Android 应用的Activity运行实例域
     */
    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * 加载插屏广告（全屏视频广告）
     * 通过 TTAdNative.loadFullScreenVideoAd 发起请求，视频缓存完成后由 FullScreenVideoLoadListener 自动展示
     *
     * @param activity    Android 应用的Activity域
     * @param interstitialListener    应用层加载当前广告的回调接口
     */
    @Override
    public void loadInterstitialAd(Activity activity, InterstitialListener interstitialListener) {
        // 构建全屏视频广告位
        AdSlot.Builder ttAd = new AdSlot.Builder();
        ttAd.setCodeId(placeId);
        ttAd.setSupportDeepLink(true);
        ttAd.setAdCount(1);

        // 根据屏幕推算出正式支持的视频窗口尺寸
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is two thirds of the toDp screen width, and height keeps a 3:2 box in landscape or
        // 2:3 in portrait. Example: a toDp width of 540 gives 360, then a height of 240 in
        // landscape or 540 in portrait.
        int _width = DensityUtils.toDp(activity, dm.widthPixels) * 2 / 3;
        int _height = 0;
        // Configuration orientation 2 is ORIENTATION_LANDSCAPE; every other value, undefined
        // included, takes the portrait branch.
        if (activity.getResources().getConfiguration().orientation == 2) {
            //横屏
            _height = (int) (2.0 * _width / 3);
        } else {
            //竖屏
            _height = (int) (3.0 * _width / 2);
        }
        ttAd.setExpressViewAcceptedSize(_width, _height);
        // 使用普通加载类型
        ttAd.setAdLoadType(TTAdLoadType.LOAD);
        // 取得当前屏幕的方向
        int _orientation = activity.getResources().getConfiguration().orientation;
        ttAd.setOrientation(_orientation);

        // 由广告平台提供的控制对象负责完成广告对象的创建及广告加载
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The listener shows the ad by itself once the video is cached, so this method returns
        // before any result, and the loading event is sent right after the request is issued.
        adNative.loadFullScreenVideoAd(ttAd.build(), new FullScreenVideoLoadListener(this, activity, interstitialListener));

        // 上报正在加载的统计事件
        trackEvent(activity, "iti-loading");
    }

    /**
     * 检查插屏广告当前准备状态
     * 插屏广告缓存完成后即自动展示，不保留就绪状态
     *
     * @param activity   Android 应用的Activity域
     * @return    始终返回false
     */
    @Override
    public boolean isReady(Activity activity) {
        boolean isLoaded = false;
        return isLoaded;
    }

    /**
     * 加载激励视频广告
     * 视频缓存完成后由 RewardVideoLoadListener 自动展示
     *
     * @param activity    Android 应用的Activity域
     * @param rewardAdListener    激励视频的回调接口
     */
    @Override
    public void loadRewardAd(Activity activity, final RewardAdListener rewardAdListener) {
        //用户透传参数
        String configUserId = "";
        // configUserId stays empty unless the application is a BaseApplication with a non-null
        // AdConfig.
        if (activity.getApplication() != null) {
            Application application = activity.getApplication();
            if (application instanceof BaseApplication) {
                AdConfig adConfig = ((BaseApplication) application).getAdConfig();
                if(adConfig != null) configUserId = adConfig.getUserId().toString();
            }
        }

        //创建“激励视频”类型TTAdNative
        TTAdNative bridgeTTNetReward = TTAdSdk.getAdManager().createAdNative(activity);
        //透传参数
        JSONObject extra = new JSONObject();
        // appid and placeid are sent with the request as a JSON media-extra string.
        extra.put("appid", appId);
        extra.put("placeid", placeId);

         // 取得当前屏幕的方向
         int _orientation = activity.getResources().getConfiguration().orientation;

        //设置AdSlot一些属性
        AdSlot.Builder adBuilder = new AdSlot.Builder()
            .setCodeId(placeId)
            //模板渲染尺寸
            .setExpressViewAcceptedSize(500f, 500f)
            //设置用户ID
            .setUserID(configUserId)
            //设置激励视频方向
            .setOrientation(_orientation)
            .setMediaExtra(extra.toJSONString())
            .setAdLoadType(TTAdLoadType.LOAD);

        // The express size is a fixed 500 by 500 whatever the screen size. No loading event is
        // tracked for reward ads; their results go to rewardAdListener through
        // RewardVideoLoadListener.
        AdSlot slot = adBuilder.build();
        //请求广告，调用激励视频异步请求接口
        bridgeTTNetReward.loadRewardVideoAd(slot, new RewardVideoLoadListener(this, rewardAdListener, activity));
    }

    /**
     * 传给各广告回调接口的固定值
     *
     * @return    固定返回15
     */
    public int getRewardAmount() {
        // The splash and reward listeners pass this value to every app callback they make, errors
        // included, in place of any amount from the SDK.
        return 15;
    }

    /**
     * 加载轮播广告
     * 通过 showNativeExpressAd 加载或展示模板广告到自定义容器中
     *
     * @param activity    Android 应用的Activity域
     * @param container    包含平台轮播广告的自定义控件
     * @param adSize    轮播广告的尺寸，如果此参数为空，则根据自定义控件自动设置轮播广告的尺寸
     * @param carouselListener    轮播广告的回调接口
     */
    @Override
    public void loadCarouselAd(final Activity activity, ViewGroup container, AdListener3 adSize, final CarouselListener carouselListener) {
        // A null container returns at once, with no listener call and no tracked event.
        if (container == null) return;
        
        // Without adSize, the container's laid-out size is tried first, then its measured size. If
        // either is still unknown, the width falls back to the screen width in pixels and the
        // height to 0; showNativeExpressAd later retries that height from the container.
        if (adSize == null) {
            int nativeContainerWidth = container.getWidth(); // 广告容器当前的宽度
            int nativeContainerHeight = container.getHeight(); // 广告容器当前的高度
            // 如果宽高为零，则尝试取 MeasuredWidth/MeasuredHeight
            if(nativeContainerWidth <= 0) nativeContainerWidth = container.getMeasuredWidth();
            if(nativeContainerHeight <= 0) nativeContainerHeight = container.getMeasuredHeight();
            // 如果仍旧为零，则取当前设备的默认宽度
            if(nativeContainerWidth <= 0 || nativeContainerHeight <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // 尝试自适应尺寸
                if (nativeContainerWidth <= 0) nativeContainerWidth = dm.widthPixels;
                // A non-positive height becomes 0 here, whereas loadNativeAd derives it from the
                // width.
                if (nativeContainerHeight <= 0) nativeContainerHeight = 0;
            }
            // 根据自定义控件生成广告的默认请求尺寸
            adSize = new AdListener3(nativeContainerWidth, nativeContainerHeight);
        }

        // 执行轮播广告的展示及回调
        showNativeExpressAd(activity, container, adSize, new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View arg0, float arg1, float arg2) {
            }

            @Override
            public void onRenderFail(View arg0, String arg1, int arg2) {
            }

            @Override
            public void onAdShow(View arg0, int arg1) {
                //平台统计用于呼出广告事件的请求
                trackEvent(activity, "crsl-show");
            }

            @Override
            public void onAdClicked(View arg0, int arg1) {
                //平台统计用于激活广告点击事件的请求
                trackEvent(activity, "crsl-click");
            }
        }, true);

        // 上报正在加载的统计事件
        trackEvent(activity, "crsl-loading");
    }

    /**
     * 加载信息流广告
     * 通过 showNativeExpressAd 加载或展示模板广告到自定义容器中
     *
     * @param activity    Android 应用的Activity域
     * @param container    包含平台信息流广告的自定义控件
     * @param adSize    信息流广告的尺寸，为空时根据自定义控件确定
     * @param flowListener    信息流的回调接口
     */
    @Override
    public void loadFlowAd(final Activity activity, ViewGroup container, AdListener3 adSize, final FlowListener flowListener) {
        // No container or size check happens here. A null container is reported through this
        // listener's empty onRenderFail, and a null adSize leaves showNativeExpressAd to size the
        // slot from the container alone.
        showNativeExpressAd(activity, container, adSize, new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View arg0, float arg1, float arg2) {
            }

            @Override
            public void onRenderFail(View arg0, String arg1, int arg2) {
            }

            @Override
            public void onAdShow(View arg0, int arg1) {
                //平台统计用于呼出广告事件的请求
                trackEvent(activity, "flw-show");
            }

            @Override
            public void onAdClicked(View arg0, int arg1) {
                //平台统计用于激活广告点击事件的请求
                trackEvent(activity, "flw-click");
            }
        }, true);

        // 上报正在加载的统计事件
        trackEvent(activity, "flw-loading");
    }

    /**
     * 加载Banner广告
     * 调用穿山甲的 loadBannerExpressAd() 加载Banner广告，并在渲染成功后放入容器
     *
     * @param activity    Android 应用的Activity域
     * @param container    包含平台Banner广告的自定义控件
     * @param bannerListener    Banner的回调接口
     */
    @Override
    public void loadBannerAd(final Activity activity, final ViewGroup container, final BannerListener bannerListener) {
        // The previous banner is removed before the request, so the container stays empty until a
        // render succeeds.
        container.removeAllViews();
        int totalWidth = container.getWidth();
        // A container that has not been laid out yet (width 0) falls back to the screen width in
        // pixels before the toDp conversion.
        if (totalWidth <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            totalWidth = dm.widthPixels;
        }
        totalWidth = DensityUtils.toDp(activity, totalWidth);
        // Height keeps the 320:50 ratio and is truncated: a width of 360 gives (int)(360 * 50 /
        // 320) = 56.
        int halfWidth = totalWidth;

        //按 320x50 的比例计算高度
        int adHeight = (int)(halfWidth * 50.0 / 320.0);

        // 初始化AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeId)
                //是否支持深度链接
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(halfWidth, adHeight)
                //设置模板渲染广告的View类型
                .setNativeAdType(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        
        // 请求广告，对请求回调的广告作渲染处理
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadBannerExpressAd(adSlot, new BannerLoadListener(this, activity, bannerListener, container));

        //上报正在加载的统计事件
        trackEvent(activity, "bnr-loading");
    }

    /**
     * 加载开屏广告
     * 调用穿山甲的 loadSplashAd() 加载开屏广告，超时时间为5000毫秒，并通过监听器处理广告的各项回调
     * 容器为空时直接回调加载失败
     *
     * @param activity    Android 应用的Activity域
     * @param container    包含平台开屏广告的自定义控件
     * @param view    默认应用配置的主题控件或logo
     * @param adListener    开屏广告的回调接口
     */
    @Override
    public void loadSplashAd(final Activity activity, ViewGroup container, View view, final AdListener2 adListener) {
        // 父容器为空时返回加载开屏广告失败
        if (container == null) {
            // Without a container, the listener gets onAdError(15) at once and no request is made.
            if (adListener != null) {
                int amount = getRewardAmount();
                adListener.onAdError(amount);
            }
            return;
        }

        // 1.获取当前container容器的宽度
        // 2.获取当前container容器的高度
        // 3.容器尺寸无效时取屏幕尺寸
        int viewWidth = container.getWidth();
        int viewHeight = container.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 尝试自适应尺寸
        if (viewWidth <= 0) viewWidth = dm.widthPixels;
        // Unknown dimensions fall back to the full screen size in pixels.
        if (viewHeight <= 0) viewHeight = dm.heightPixels;

        // Image size is given in pixels, while the express size goes through DensityUtils.toDp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeId)
                //是否支持深度链接
                .setSupportDeepLink(true)
                .setImageAcceptedSize(viewWidth, viewHeight)
                .setExpressViewAcceptedSize(DensityUtils.toDp(activity, viewWidth), DensityUtils.toDp(activity, viewHeight))
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        TTAdNative bridgeTTNetSlpash = TTAdSdk.getAdManager().createAdNative(activity);

        // 请求广告并显示到容器，超时时间5000毫秒
        bridgeTTNetSlpash.loadSplashAd(adSlot, new SplashLoadListener(this, adListener, activity, container), 5000);

        // 上报正在加载的统计事件
        trackEvent(activity, "spl-loading");
    }

    /**
     * 加载原生广告
     * 通过 showNativeExpressAd 加载或展示模板广告到自定义容器中
     *
     * @param activity    Android 应用的Activity域
     * @param container    包含平台原生广告的自定义控件
     * @param adSize    原生广告的尺寸，如果此参数为空，则根据自定义控件自动设置原生广告的尺寸
     * @param nativeListener    原生广告的回调接口
     */
    @Override
    public void loadNativeAd(final Activity activity, ViewGroup container, AdListener3 adSize, final NativeListener nativeListener) {
        // A null container returns at once, with no listener call and no tracked event.
        if (container == null) return;
        
        // Sizing matches loadCarouselAd, except that an unknown height is derived from the width
        // instead of becoming 0.
        if (adSize == null) {
            int nativeContainerWidth = container.getWidth(); // 广告容器当前的宽度
            int nativeContainerHeight = container.getHeight(); // 广告容器当前的高度
            // 如果宽高为零，则尝试取 MeasuredWidth/MeasuredHeight
            if(nativeContainerWidth <= 0) nativeContainerWidth = container.getMeasuredWidth();
            if(nativeContainerHeight <= 0) nativeContainerHeight = container.getMeasuredHeight();
            // 如果仍旧为零，则取当前设备的默认宽度
            if(nativeContainerWidth <= 0 || nativeContainerHeight <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // 尝试自适应尺寸
                if (nativeContainerWidth <= 0) nativeContainerWidth = dm.widthPixels;
                // The height is the width divided by 1.2 and truncated: a 1080 px width gives 900.
                if (nativeContainerHeight <= 0) nativeContainerHeight = (int) (nativeContainerWidth / 1.2);
            }
            // 根据自定义控件生成广告的默认请求尺寸
            adSize = new AdListener3(nativeContainerWidth, nativeContainerHeight);
        }

        // 执行原生的展示及回调
        showNativeExpressAd(activity, container, adSize, new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View arg0, float arg1, float arg2) {
            }

            @Override
            public void onRenderFail(View arg0, String arg1, int arg2) {
            }

            // Show and click are tracked under "area-" names; showNativeExpressAd raises onAdShow
            // here when it places a cached view.
            @Override
            public void onAdShow(View arg0, int arg1) {
                //平台统计用于呼出广告事件的请求
                trackEvent(activity, "area-show");
            }

            @Override
            public void onAdClicked(View arg0, int arg1) {
                //平台统计用于激活广告点击事件的请求
                trackEvent(activity, "area-click");
            }
        }, true);

        // 上报正在加载的统计事件
        trackEvent(activity, "area-loading");
    }

    /**
     * 无缓存视图时加载一批模板广告，有缓存视图时轮流取出一个展示到容器中
     */
    public void showNativeExpressAd(final Activity activity, final ViewGroup container, final AdListener3 adSize,
        final TTNativeExpressAd.ExpressAdInteractionListener listener, final boolean autoLoadNext
    ) {
        // The failures at this point call listener.onRenderFail synchronously with code -1 and
        // send no request.
        if (container == null) {
            if (listener != null) listener.onRenderFail(null, "container is null", -1);
            return;
        }

        // One batch request runs at a time: loading is set just before the request and cleared by
        // NativeExpressLoadListener when it ends, and calls made in between fail at once.
        if (loading) {
            if (listener != null) listener.onRenderFail(null, "native ad is loading", -1);
            return;
        }

        // An empty cache starts a batch load of three ads and shows nothing yet. Each view arrives
        // later through NativeExpressInteractionListener; when autoLoadNext was true, the render
        // of the first view calls back here to display it.
        if (adViews.size() <= 0) {
            int adWidth = 0; // 广告位的宽度
            int adHeight = 0; //广告位的高度
            // Positive adSize values are used as given. Zero or negative ones fall back to the
            // container's laid-out size, then its measured size, and the result goes through
            // DensityUtils.toDp.
            if (adSize != null) {
                adWidth = adSize.getWidth();
                adHeight = adSize.getHeight();
            }
            if (adWidth <= 0) adWidth = container.getWidth();
            if (adWidth <= 0) adWidth = container.getMeasuredWidth();
            if (adHeight <= 0) adHeight = container.getHeight();
            if (adHeight <= 0) adHeight = container.getMeasuredHeight();
            adWidth = DensityUtils.toDp(activity, adWidth);
            adHeight = DensityUtils.toDp(activity, adHeight);
            // Set after sizing and right before the request; NativeExpressLoadListener clears it
            // on error or load.
            loading = true;
            //初始化AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placeId)
                    //是否支持深度链接
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setExpressViewAcceptedSize(adWidth, adHeight)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            adNative.loadNativeExpressAd(adSlot, new NativeExpressLoadListener(this, activity, listener, autoLoadNext, container, adSize));

            //上报正在加载的统计事件
            trackEvent(activity, "nea-loading");
            return;
        }
        // Views rotate round-robin: with 3 cached views and adIndex 4, view 4 % 3 = 1 is shown and
        // adIndex becomes 5. The index keeps growing until onDestroy resets it.
        View adView = (View) adViews.get(adIndex % adViews.size());
        adIndex += 1;
        ViewParent parent = adView.getParent();
        // 先从原父容器中移出，才能加入新容器
        if (parent != null) ((ViewGroup) parent).removeAllViews();
        container.removeAllViews();
        container.addView(adView);
        // The caller's listener learns of each placement through this onAdShow, with -1 as the
        // second argument.
        if (listener != null) listener.onAdShow(adView, -1);
    }

    /**
     * 上报插件的统计事件
     *
     * @param activity    Android 应用的上下文
     * @param eventName    事件名，如 "iti-loading", "iti-loaded", "iti-no", "iti-click", "iti-show"，
     *                   上报时加上 "bytedance-ad-" 前缀
     */
    public static void trackEvent(Context activity, String eventName) {
        // The prefix is added here, so "bnr-click" is reported as "bytedance-ad-bnr-click"; every
        // event goes through AnalyticsManager's notifyAppStart.
        AnalyticsManager.getInstance().notifyAppStart(activity, "bytedance-ad-" + eventName);
    }
}
