/*
 * Keeps one process-wide set of ad providers for each ad kind and sends each show call to a
 * randomly chosen member of the matching list. loadConfig, reached through configure, empties the
 * seven lists and refills them from flat JSON string fields. Each per-network loader parses a
 * space-separated token list, picks one token uniformly, builds one provider through
 * createProvider and appends that provider once per unit of its proportion, so later uniform picks
 * are weighted by proportion across networks. init then fixes a current banner and interstitial,
 * and the lifecycle and destroy calls forward to those two, so configure must run before init.
 * Interstitials are throttled by a shared timestamp and an interval in milliseconds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.ad.BaiduAd;
import com.garrolix.libs.android.plugins.ad.ChartboostAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

// AdManager 统一管理类
public class AdManager implements AdProvider {
    // 日志
    public static Logger logger = Logger.getLogger(AdManager.class);

    //随机
    public static final Random random = new Random();

    //单例
    public static AdManager instance = null;

    // 各类型的广告配置列表（每种广告可能有多个来源配置）
    public List<AdProvider> banners = new ArrayList<>();
    /**
     * Filled only by the interstitial loaders and read by init and showInterstitial. As in every
     * list here, a provider stored n times is n times as likely to be drawn by the uniform random
     * pick.
     */
    public List<AdProvider> interstitials = new ArrayList<>();
    /**
     * Filled by the splash loaders. When it is empty, showSplash reports onError(-1) to a non-null
     * listener instead of showing anything.
     */
    public List<AdProvider> splashes = new ArrayList<>();
    /**
     * Read by showCarousel, and also by showFlowAd and showCarouselAd, because both of those route
     * to showCarousel.
     */
    public List<AdProvider> carousels = new ArrayList<>();
    /**
     * Read by showFlow, which showFlowAdWithListener and showAreaAd also reach.
     */
    public List<AdProvider> flows = new ArrayList<>();
    /**
     * Filled by the four area loaders and read only by showNative.
     */
    public List<AdProvider> areas = new ArrayList<>();
    /**
     * hasReward tests this list for at least one entry.
     */
    public List<AdProvider> rewards = new ArrayList<>();

    // 当前激活的Banner和插页广告（用于生命周期管理）
    public AdProvider currentBanner = null;
    /**
     * Set only by init. loadConfig clears the lists but not these two fields, so after a
     * reconfigure they still point at providers built from the earlier lists until init runs
     * again.
     */
    public AdProvider currentInterstitial = null;

    // 插页广告间隔控制
    public long interstitialInterval = 1000 * 60L;
    /**
     * The interval defaults to 60000 ms, and configuration may replace it. The timestamp starts at
     * construction, not at zero, so non-forced interstitials are refused for the first interval
     * after the manager is created. For example, a call 20000 ms after getInstance first built the
     * manager finds 20000 < 60000 and returns without showing.
     */
    public long lastInterstitialTime = System.currentTimeMillis();

    /**
     * Returns a new, unconfigured provider for a numeric network code: 1 AdmobProvider, 2
     * ChartboostAd, 4 GdtProvider, 7 BaiduAd, 15 BytedanceAdPlugin. Any other code gives null.
     * Every caller checks for null and then skips that network, so an unknown code never adds
     * entries to a list.
     */
    public static AdProvider createProvider(int type) {
        try {
            return switch (type) {
                case 1 -> new AdmobProvider();
                case 2 -> new ChartboostAd();
                case 4 -> new GdtProvider();
                case 7 -> new BaiduAd();
                case 15 -> new BytedanceAdPlugin();
                default -> null;
            };
        } catch (Throwable e) {
            logger.d(e);
            return null;
        }
    }

    /**
     * Creates the manager on the first call and returns that same object afterwards. The field is
     * public and not final, so code elsewhere can also replace it directly.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Reads admob_area_keys as space-separated key@proportion tokens. For example, "k1@3 k2@1"
     * parses into two entries with proportions 3 and 1. One entry is then drawn uniformly, not by
     * its proportion. If k1 is drawn, one AdmobProvider configured with key k1 is appended three
     * times to areas, and k2 goes unused for this load.
     */
    public final void loadAdmobAreaConfig(Context context, JSONObject configJson) {
        String admobAreaKeysStr = configJson.getString("admob_area_keys");
        // A value that StringUtils.isEmpty accepts, or the literal text null in any letter case,
        // counts as no keys. In that case the method only logs and the list is left untouched.
        if (StringUtils.isEmpty(admobAreaKeysStr) || "null".equalsIgnoreCase(admobAreaKeysStr)) {
            logger.d("load admob area no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            // trim only strips the two ends. Two spaces between tokens therefore yield an empty
            // token, and that token has no index 1 after splitting on @, so an
            // ArrayIndexOutOfBoundsException escapes.
            String[] admobAreaKeys = admobAreaKeysStr.trim().split(" ");
            for (String keyInfo : admobAreaKeys) {
                String[] infoArr = keyInfo.split("@");
                // The proportion must be a decimal integer, or NumberFormatException propagates
                // out of loadConfig and every later loader is skipped. A proportion of zero or
                // below parses but adds no copies.
                int proportion = Integer.parseInt(infoArr[1]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("key", infoArr[0]);
                adConfigInfo.put("proportion", proportion);
                // Each loader tags its entries with a fixed LPAKAK value per ad kind, the same for
                // every network: banner 1, interstitial 2, splash 3, carousel 4, flow 5, area 6,
                // reward 7.
                adConfigInfo.put("LPAKAK", 6);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                // random.nextInt(size) is uniform over the parsed entries. The proportions only
                // decide how many copies the winner gets, not which entry wins.
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                // The cast unboxes the Integer that was autoboxed when the proportion was put into
                // the map above.
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider ADMOB_area_config = createProvider(1);
                if (ADMOB_area_config != null) {
                    // configure runs once before the appends. All copies are the same object, so
                    // they share whatever state that provider keeps.
                    ADMOB_area_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.areas.add(ADMOB_area_config);
                    }
                }
            } else
                logger.d( "load admob area no config");
        }
    }

    /**
     * Same token format and selection as the area loader, with LPAKAK 1 and banners as the target
     * list. It also reads admob_banner_size once for the whole list.
     */
    public final void loadAdmobBannerConfig(Context context, JSONObject configJson) {
        String admobBannerKeysStr = configJson.getString("admob_banner_keys");
        String admobBannerSize = configJson.getString("admob_banner_size");
        if (StringUtils.isEmpty(admobBannerKeysStr) || "null".equalsIgnoreCase(admobBannerKeysStr)) {
            logger.d("load admob banner no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] admobBannerKeys = admobBannerKeysStr.trim().split(" ");
            for (String keyInfo : admobBannerKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[1]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("key", infoArr[0]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 1);
                // bannerSize is copied into every entry only when admob_banner_size is non-empty.
                // Otherwise the key is absent from the map passed to configure.
                if (!StringUtils.isEmpty(admobBannerSize)) {
                    adConfigInfo.put("bannerSize", admobBannerSize);
                }
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider ADMOB_banner_config = createProvider(1);
                if (ADMOB_banner_config != null) {
                    ADMOB_banner_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.banners.add(ADMOB_banner_config);
                    }
                }
            } else
                logger.d("load admob banner no config");
        }
    }

    /**
     * key@proportion tokens from admob_carousel_keys. One uniformly drawn entry, tagged LPAKAK 4,
     * is appended to carousels once per unit of proportion.
     */
    public final void loadAdmobCarouselConfig(Context context, JSONObject configJson) {
        String admobCarouselKeysStr = configJson.getString("admob_carousel_keys");
        if (StringUtils.isEmpty(admobCarouselKeysStr) || "null".equalsIgnoreCase(admobCarouselKeysStr)) {
            logger.d("load admob carousel no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] admobCarouselKeys = admobCarouselKeysStr.trim().split(" ");
            for (String keyInfo : admobCarouselKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[1]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("key", infoArr[0]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 4);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider ADMOB_carousel_config = createProvider(1);
                if (ADMOB_carousel_config != null) {
                    ADMOB_carousel_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.carousels.add(ADMOB_carousel_config);
                    }
                }
            } else
                logger.d("load admob carousel no config");
        }
    }

    /**
     * key@proportion tokens from admob_flow_keys. One uniformly drawn entry, tagged LPAKAK 5, is
     * appended proportion times to flows.
     */
    public final void loadAdmobFlowConfig(Context context, JSONObject configJson) {
        String admobFlowKeysStr = configJson.getString("admob_flow_keys");
        if (StringUtils.isEmpty(admobFlowKeysStr) || "null".equalsIgnoreCase(admobFlowKeysStr)) {
            logger.d("load admob flow no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] admobFlowKeys = admobFlowKeysStr.trim().split(" ");
            for (String keyInfo : admobFlowKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[1]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("key", infoArr[0]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 5);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider ADMOB_flow_config = createProvider(1);
                if (ADMOB_flow_config != null) {
                    ADMOB_flow_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.flows.add(ADMOB_flow_config);
                    }
                }
            } else
                logger.d( "load admob flow no config");
        }
    }

    /**
     * key@proportion tokens from admob_interstitial_keys, tagged LPAKAK 2. The drawn provider is
     * appended to interstitials, where init and showInterstitial pick from it.
     */
    public final void loadAdmobInterstitialConfig(Context context, JSONObject configJson) {
        String admobInterstitialKeysStr = configJson.getString("admob_interstitial_keys");
        if (StringUtils.isEmpty(admobInterstitialKeysStr) || "null".equalsIgnoreCase(admobInterstitialKeysStr)) {
            logger.d("load admob interstitial no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] admobInterstitialKeys = admobInterstitialKeysStr.trim().split(" ");
            for (String keyInfo : admobInterstitialKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[1]);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("key", infoArr[0]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 2);
                adConfigList.add(adConfigInfo);
                logger.e( proportion);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider ADMOB_interstitial_config = createProvider(1);
                if (ADMOB_interstitial_config != null) {
                    ADMOB_interstitial_config.configure(context, adConfigInfo);
                    // Adds one copy per decrement. Proportion 2 gives two entries, and zero or
                    // below gives none, the same count as the for loops in the other loaders.
                    while (proportion > 0) {
                        if (proportion > 0) {
                            this.interstitials.add(ADMOB_interstitial_config);
                        }
                        proportion--;
                    }
                }
            } else
                logger.d("load admob interstitial no config");
        }
    }

    /**
     * key@proportion tokens from admob_reward_keys, tagged LPAKAK 7. The drawn provider is added
     * to rewards, which makes hasReward true when the proportion is positive.
     */
    public final void loadAdmobRewardConfig(Context context, JSONObject configJson) {
        String admobRewardKeysStr = configJson.getString("admob_reward_keys");
        if (StringUtils.isEmpty(admobRewardKeysStr) || "null".equalsIgnoreCase(admobRewardKeysStr)) {
            logger.d("load admob reward no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] admobRewardKeys = admobRewardKeysStr.trim().split(" ");
            for (String keyInfo : admobRewardKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[1]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("key", infoArr[0]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 7);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider ADMOB_reward_config = createProvider(1);
                if (ADMOB_reward_config != null) {
                    ADMOB_reward_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.rewards.add(ADMOB_reward_config);
                    }
                }
            } else
                logger.d("load admob reward no config");
        }
    }

    /**
     * key@proportion tokens from admob_splash_keys, tagged LPAKAK 3. The drawn provider is
     * appended proportion times to splashes.
     */
    public final void loadAdmobSplashConfig(Context context, JSONObject configJson) {
        String admobSplashKeysStr = configJson.getString("admob_splash_keys");
        if (StringUtils.isEmpty(admobSplashKeysStr) || "null".equalsIgnoreCase(admobSplashKeysStr)) {
            logger.d("load admob splash no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] admobSplashKeys = admobSplashKeysStr.trim().split(" ");
            for (String keyInfo : admobSplashKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[1]);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("key", infoArr[0]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 3);
                adConfigList.add(adConfigInfo);
                logger.e( proportion);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider ADMOB_splash_config = createProvider(1);
                if (ADMOB_splash_config != null) {
                    ADMOB_splash_config.configure(context, adConfigInfo);
                    while (proportion > 0) {
                        if (proportion > 0) {
                            this.splashes.add(ADMOB_splash_config);
                        }
                        proportion--;
                    }
                }
            } else
                logger.d( "load admob splash no config");
        }
    }

    /**
     * Runs the Admob, GDT, Baidu and Bytedance area loaders in turn, each appending to areas. The
     * odds mix across networks by proportion. For example, Admob with 2 and GDT with 1 gives three
     * entries, so showNative picks Admob two times in three.
     */
    public final void loadAreaConfig(Context context, JSONObject configJson) {
        loadAdmobAreaConfig(context, configJson);
        loadGdtAreaConfig(context, configJson);
        loadBaiduAreaConfig(context, configJson);
        loadBytedanceAreaConfig(context, configJson);
    }

    /**
     * Baidu tokens have three @-separated fields, appid@placeid@proportion, and the proportion is
     * the third field. A token with fewer fields throws ArrayIndexOutOfBoundsException. The drawn
     * entry is tagged LPAKAK 6 and built with code 7.
     */
    public final void loadBaiduAreaConfig(Context context, JSONObject configJson) {
        String baiduAreaKeyStr = configJson.getString("baidu_area_keys");
        if (StringUtils.isEmpty(baiduAreaKeyStr) || "null".equalsIgnoreCase(baiduAreaKeyStr)) {
            logger.d( "load baidu area no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] baiduAreaKeyStrs = baiduAreaKeyStr.trim().split(" ");
            for (String keyInfo : baiduAreaKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 6);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BAIDU_area_config = createProvider(7);
                if (BAIDU_area_config != null) {
                    BAIDU_area_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.areas.add(BAIDU_area_config);
                    }
                }
            } else
                logger.d( "load baidu area no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from baidu_banner_keys, tagged LPAKAK 1. The drawn entry
     * becomes a BaiduAd, which is appended proportion times to banners.
     */
    public final void loadBaiduBannerConfig(Context context, JSONObject configJson) {
        String baiduBannerKeyStr = configJson.getString("baidu_banner_keys");
        if (StringUtils.isEmpty(baiduBannerKeyStr) || "null".equalsIgnoreCase(baiduBannerKeyStr)) {
            logger.d( "load baidu banner no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] baiduBannerKeyStrs = baiduBannerKeyStr.trim().split(" ");
            for (String keyInfo : baiduBannerKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 1);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BAIDU_banner_config = createProvider(7);
                if (BAIDU_banner_config != null) {
                    BAIDU_banner_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.banners.add(BAIDU_banner_config);
                    }
                }
            } else
                logger.d("load baidu banner no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from baidu_carousel_keys, tagged LPAKAK 4. The drawn entry
     * is built with code 7 and added to carousels.
     */
    public final void loadBaiduCarouselConfig(Context context, JSONObject configJson) {
        String baiduCarouselKeyStr = configJson.getString("baidu_carousel_keys");
        if (StringUtils.isEmpty(baiduCarouselKeyStr) || "null".equalsIgnoreCase(baiduCarouselKeyStr)) {
            logger.d("load baidu carousel no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] baiduCarouselKeyStrs = baiduCarouselKeyStr.trim().split(" ");
            for (String keyInfo : baiduCarouselKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 4);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BAIDU_carousel_config = createProvider(7);
                if (BAIDU_carousel_config != null) {
                    BAIDU_carousel_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.carousels.add(BAIDU_carousel_config);
                    }
                }
            } else
                logger.d( "load baidu carousel no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from baidu_flow_keys, tagged LPAKAK 5. The drawn entry is
     * built with code 7 and added to flows.
     */
    public final void loadBaiduFlowConfig(Context context, JSONObject configJson) {
        String baiduFlowKeysStr = configJson.getString("baidu_flow_keys");
        if (StringUtils.isEmpty(baiduFlowKeysStr) || "null".equalsIgnoreCase(baiduFlowKeysStr)) {
            logger.d( "load baidu flow no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] baiduFlowKeys = baiduFlowKeysStr.trim().split(" ");
            for (String keyInfo : baiduFlowKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 5);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BAIDU_flow_config = createProvider(7);
                if (BAIDU_flow_config != null) {
                    BAIDU_flow_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.flows.add(BAIDU_flow_config);
                    }
                }
            } else
                logger.d( "load baidu flow no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from baidu_interstitial_keys, tagged LPAKAK 2. The drawn
     * BaiduAd is added to interstitials once per unit of proportion.
     */
    public final void loadBaiduInterstitialConfig(Context context, JSONObject configJson) {
        String baiduInterstitialKeysStr = configJson.getString("baidu_interstitial_keys");
        if (StringUtils.isEmpty(baiduInterstitialKeysStr) || "null".equalsIgnoreCase(baiduInterstitialKeysStr)) {
            logger.d( "load baidu interstitial no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] baiduInterstitialKeyStrs = baiduInterstitialKeysStr.trim().split(" ");
            for (String keyInfo : baiduInterstitialKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 2);
                adConfigList.add(adConfigInfo);
                logger.e( proportion);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BAIDU_interstitial_config = createProvider(7);
                if (BAIDU_interstitial_config != null) {
                    BAIDU_interstitial_config.configure(context, adConfigInfo);
                    while (proportion > 0) {
                        if (proportion > 0) {
                            this.interstitials.add(BAIDU_interstitial_config);
                        }
                        proportion--;
                    }
                }
            }
        }
    }

    /**
     * appid@placeid@proportion tokens from baidu_splash_keys, tagged LPAKAK 3. The drawn BaiduAd
     * is appended proportion times to splashes.
     */
    public final void loadBaiduSplashConfig(Context context, JSONObject configJson) {
        String baiduSplashKeyStr = configJson.getString("baidu_splash_keys");
        if (StringUtils.isEmpty(baiduSplashKeyStr) || "null".equalsIgnoreCase(baiduSplashKeyStr)) {
            logger.d("load baidu splash no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] baiduSplashKeyStrs = baiduSplashKeyStr.trim().split(" ");
            for (String keyInfo : baiduSplashKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 3);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BAIDU_splash_config = createProvider(7);
                if (BAIDU_splash_config != null) {
                    BAIDU_splash_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.splashes.add(BAIDU_splash_config);
                    }
                }
            } else
                logger.d("load baidu splash no config");
        }
    }

    /**
     * Runs the four banner loaders in order: Admob, Baidu, GDT, Bytedance. The order only sets
     * list positions. Picks are uniform over the whole list, so each network's share is its
     * proportion over the sum.
     */
    public final void loadBannerConfigs(Context context, JSONObject configJson) {
        loadAdmobBannerConfig(context, configJson);
        loadBaiduBannerConfig(context, configJson);
        loadGdtBannerConfig(context, configJson);
        loadBytedanceBannerConfig(context, configJson);
    }

    /**
     * Bytedance tokens use the same appid@placeid@proportion layout as Baidu and GDT. Providers
     * come from code 15. Area entries are tagged LPAKAK 6 and appended to areas.
     */
    public final void loadBytedanceAreaConfig(Context context, JSONObject configJson) {
        String bytedanceAreaKeysStr = configJson.getString("bytedance_area_keys");
        if (StringUtils.isEmpty(bytedanceAreaKeysStr) || "null".equalsIgnoreCase(bytedanceAreaKeysStr)) {
            logger.d( "load bytedance area no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] bytedanceAreaKeysStrs = bytedanceAreaKeysStr.trim().split(" ");
            for (String keyInfo : bytedanceAreaKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 6);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BYTEDANCE_area_config = createProvider(15);
                if (BYTEDANCE_area_config != null) {
                    BYTEDANCE_area_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.areas.add(BYTEDANCE_area_config);
                    }
                }
            } else
                logger.d( "load bytedance area no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from bytedance_banner_keys, tagged LPAKAK 1. The drawn entry
     * is built with code 15 and added to banners.
     */
    public final void loadBytedanceBannerConfig(Context context, JSONObject configJson) {
        String bytedanceBannerKeysStr = configJson.getString("bytedance_banner_keys");
        if (StringUtils.isEmpty(bytedanceBannerKeysStr) || "null".equalsIgnoreCase(bytedanceBannerKeysStr)) {
            logger.d("load bytedance banner no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] bytedanceBannerKeysStrs = bytedanceBannerKeysStr.trim().split(" ");
            for (String keyInfo : bytedanceBannerKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 1);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BYTEDANCE_banner_config = createProvider(15);
                if (BYTEDANCE_banner_config != null) {
                    BYTEDANCE_banner_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.banners.add(BYTEDANCE_banner_config);
                    }
                }
            } else
                logger.d("load bytedance banner no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from bytedance_carousel_keys, tagged LPAKAK 4. The drawn
     * entry is built with code 15 and appended to carousels.
     */
    public final void loadBytedanceCarouselConfig(Context context, JSONObject configJson) {
        String bytedanceCarouselKeyStr = configJson.getString("bytedance_carousel_keys");
        if (StringUtils.isEmpty(bytedanceCarouselKeyStr) || "null".equalsIgnoreCase(bytedanceCarouselKeyStr)) {
            logger.d("load bytedance carousel no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] bytedanceCarouselKeyStrs = bytedanceCarouselKeyStr.trim().split(" ");
            for (String keyInfo : bytedanceCarouselKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 4);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo =
                        adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BYTEDANCE_carousel_config = createProvider(15);
                if (BYTEDANCE_carousel_config != null) {
                    BYTEDANCE_carousel_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.carousels.add(BYTEDANCE_carousel_config);
                    }
                }
            } else
                logger.d( "load bytedance carousel no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from bytedance_flow_keys, tagged LPAKAK 5. The drawn entry
     * is built with code 15 and appended to flows.
     */
    public final void loadBytedanceFlowConfig(Context context, JSONObject configJson) {
        String bytedanceFlowKeysStr = configJson.getString("bytedance_flow_keys");
        if (StringUtils.isEmpty(bytedanceFlowKeysStr) || "null".equalsIgnoreCase(bytedanceFlowKeysStr)) {
            logger.d("load bytedance flow no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] bytedanceFlowKeys = bytedanceFlowKeysStr.trim().split(" ");
            for (String keyInfo : bytedanceFlowKeys) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 5);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BYTEDANCE_flow_config = createProvider(15);
                if (BYTEDANCE_flow_config != null) {
                    BYTEDANCE_flow_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.flows.add(BYTEDANCE_flow_config);
                    }
                }
            } else
                logger.d( "load bytedance flow no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from bytedance_interstitial_keys, tagged LPAKAK 2. The drawn
     * entry is built with code 15 and added to interstitials.
     */
    public final void loadBytedanceInterstitialConfig(Context context, JSONObject configJson) {
        String bytedanceInterstitialKeysStr = configJson.getString("bytedance_interstitial_keys");
        if (StringUtils.isEmpty(bytedanceInterstitialKeysStr) || "null".equalsIgnoreCase(bytedanceInterstitialKeysStr)) {
            logger.d("load bytedance interstitial no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] bytedanceInterstitialKeyStrs = bytedanceInterstitialKeysStr.trim().split(" ");
            for (String keyInfo : bytedanceInterstitialKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 2);
                adConfigList.add(adConfigInfo);
                logger.e( proportion);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BYTEDANCE_interstitial_config = createProvider(15);
                if (BYTEDANCE_interstitial_config != null) {
                    BYTEDANCE_interstitial_config.configure(context, adConfigInfo);
                    while (proportion > 0) {
                        if (proportion > 0) {
                            this.interstitials.add(BYTEDANCE_interstitial_config);
                        }
                        proportion--;
                    }
                }
            }
        }
    }

    /**
     * appid@placeid@proportion tokens from bytedance_reward_keys, tagged LPAKAK 7. The drawn entry
     * is built with code 15 and added to rewards.
     */
    public final void loadBytedanceRewardConfig(Context context, JSONObject configJson) {
        String bytedanceRewardKeysStr = configJson.getString("bytedance_reward_keys");
        if (StringUtils.isEmpty(bytedanceRewardKeysStr) || "null".equalsIgnoreCase(bytedanceRewardKeysStr)) {
            logger.d("load bytedance reward no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] bytedanceRewardKeysStrs = bytedanceRewardKeysStr.trim().split(" ");
            for (String keyInfo : bytedanceRewardKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 7);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BYTEDANCE_reward_config = createProvider(15);
                if (BYTEDANCE_reward_config != null) {
                    BYTEDANCE_reward_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.rewards.add(BYTEDANCE_reward_config);
                    }
                }
            } else
                logger.d("load bytedance reward no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from bytedance_splash_keys, tagged LPAKAK 3. The drawn entry
     * is built with code 15 and appended to splashes.
     */
    public final void loadBytedanceSplashConfig(Context context, JSONObject configJson) {
        String bytedanceSplashKeysStr = configJson.getString("bytedance_splash_keys");
        if (StringUtils.isEmpty(bytedanceSplashKeysStr) || "null".equalsIgnoreCase(bytedanceSplashKeysStr)) {
            logger.d( "load bytedance splash no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] bytedanceSplashKeysStrs = bytedanceSplashKeysStr.trim().split(" ");
            for (String keyInfo : bytedanceSplashKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 3);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider BYTEDANCE_splash_config = createProvider(15);
                if (BYTEDANCE_splash_config != null) {
                    BYTEDANCE_splash_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.splashes.add(BYTEDANCE_splash_config);
                    }
                }
            } else
                logger.d("load bytedance splash no config");
        }
    }

    /**
     * Runs the Admob, GDT, Baidu and Bytedance carousel loaders in turn, all appending to
     * carousels.
     */
    public final void loadCarouselConfigs(Context context, JSONObject configJson) {
        loadAdmobCarouselConfig(context, configJson);
        loadGdtCarouselConfig(context, configJson);
        loadBaiduCarouselConfig(context, configJson);
        loadBytedanceCarouselConfig(context, configJson);
    }

    /**
     * Chartboost tokens are appid@appsign@proportion. The second field is stored under appsign,
     * not placeid. The drawn entry is tagged LPAKAK 2, built with code 2 and added only to
     * interstitials.
     */
    public final void loadChartboostInterstitialConfig(Context context, JSONObject configJson) {
        String chartboostInterstitialKeysStr = configJson.getString("chartboost_interstitial_keys");
        if (StringUtils.isEmpty(chartboostInterstitialKeysStr) || "null".equalsIgnoreCase(chartboostInterstitialKeysStr)) {
            logger.d("load chartboost interstitial no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] chartboostInterstitialKeyStrs = chartboostInterstitialKeysStr.trim().split(" ");
            for (String keyInfo : chartboostInterstitialKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("appsign", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 2);
                adConfigList.add(adConfigInfo);
                logger.e( proportion);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider CHARTBOOST_interstitial_config = createProvider(2);
                if (CHARTBOOST_interstitial_config != null) {
                    CHARTBOOST_interstitial_config.configure(context, adConfigInfo);
                    while (proportion > 0) {
                        if (proportion > 0) {
                            this.interstitials.add(CHARTBOOST_interstitial_config);
                        }
                        proportion--;
                    }
                }
            }
        }
    }

    /**
     * Runs the Admob, GDT, Baidu and Bytedance flow loaders in turn, all appending to flows.
     */
    public final void loadFlowConfigs(Context context, JSONObject configJson) {
        loadAdmobFlowConfig(context, configJson);
        loadGdtFlowConfig(context, configJson);
        loadBaiduFlowConfig(context, configJson);
        loadBytedanceFlowConfig(context, configJson);
    }

    /**
     * GDT tokens are appid@placeid@proportion and are built with code 4. Area entries are tagged
     * LPAKAK 6 and appended to areas.
     */
    public final void loadGdtAreaConfig(Context context, JSONObject configJson) {
        String gdtAreaKeysStr = configJson.getString("gdt_area_keys");
        if (StringUtils.isEmpty(gdtAreaKeysStr) || "null".equalsIgnoreCase(gdtAreaKeysStr)) {
            logger.d( "load gdt area no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] gdtAreaKeysStrs = gdtAreaKeysStr.trim().split(" ");
            for (String keyInfo : gdtAreaKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 6);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider GDT_area_config = createProvider(4);
                if (GDT_area_config != null) {
                    GDT_area_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.areas.add(GDT_area_config);
                    }
                }
            } else
                logger.d("load gdt area no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from gdt_banner_keys, tagged LPAKAK 1. The drawn GdtProvider
     * is appended proportion times to banners.
     */
    public final void loadGdtBannerConfig(Context context, JSONObject configJson) {
        String gdtBannerKeysStr = configJson.getString("gdt_banner_keys");
        if (StringUtils.isEmpty(gdtBannerKeysStr) || "null".equalsIgnoreCase(gdtBannerKeysStr)) {
            logger.d( "load gdt banner no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] gdtBannerKeysStrs = gdtBannerKeysStr.trim().split(" ");
            for (String keyInfo : gdtBannerKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 1);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider GDT_banner_config = createProvider(4);
                if (GDT_banner_config != null) {
                    GDT_banner_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.banners.add(GDT_banner_config);
                    }
                }
            } else
                logger.d( "load gdt banner no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from gdt_carousel_keys, tagged LPAKAK 4. The drawn entry is
     * built with code 4 and added to carousels.
     */
    public final void loadGdtCarouselConfig(Context context, JSONObject configJson) {
        String gdtCarouselKeysStr = configJson.getString("gdt_carousel_keys");
        if (StringUtils.isEmpty(gdtCarouselKeysStr) || "null".equalsIgnoreCase(gdtCarouselKeysStr)) {
            logger.d( "load gdt carousel no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] gdtCarouselKeysStrs = gdtCarouselKeysStr.trim().split(" ");
            for (String keyInfo : gdtCarouselKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 4);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo =
                        adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider GDT_carousel_config = createProvider(4);
                if (GDT_carousel_config != null) {
                    GDT_carousel_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.carousels.add(GDT_carousel_config);
                    }
                }
            } else
                logger.d( "load gdt carousel no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from gdt_flow_keys, tagged LPAKAK 5. The drawn entry is
     * built with code 4 and added to flows.
     */
    public final void loadGdtFlowConfig(Context context, JSONObject configJson) {
        String gdtFlowKeysStr = configJson.getString("gdt_flow_keys");
        if (StringUtils.isEmpty(gdtFlowKeysStr) || "null".equalsIgnoreCase(gdtFlowKeysStr)) {
            logger.d( "load gdt flow no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] gdtFlowKeysStrs = gdtFlowKeysStr.trim().split(" ");
            for (String keyInfo : gdtFlowKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 5);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider GDT_flow_config = createProvider(4);
                if (GDT_flow_config != null) {
                    GDT_flow_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.flows.add(GDT_flow_config);
                    }
                }
            } else
                logger.d( "load gdt flow no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from gdt_interstitial_keys, tagged LPAKAK 2. The drawn
     * GdtProvider is added to interstitials once per unit of proportion.
     */
    public final void loadGdtInterstitialConfig(Context context, JSONObject configJson) {
        String gdtInterstitialKeysStr = configJson.getString("gdt_interstitial_keys");
        if (StringUtils.isEmpty(gdtInterstitialKeysStr) || "null".equalsIgnoreCase(gdtInterstitialKeysStr)) {
            logger.d("load gdt interstitial no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] gdtInterstitialKeyStrs = gdtInterstitialKeysStr.trim().split(" ");
            for (String keyInfo : gdtInterstitialKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 2);
                adConfigList.add(adConfigInfo);
                logger.e( proportion);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider GDT_interstitial_config = createProvider(4);
                if (GDT_interstitial_config != null) {
                    GDT_interstitial_config.configure(context, adConfigInfo);
                    while (proportion > 0) {
                        if (proportion > 0) {
                            this.interstitials.add(GDT_interstitial_config);
                        }
                        proportion--;
                    }
                }
            }
        }
    }

    /**
     * appid@placeid@proportion tokens from gdt_reward_keys, tagged LPAKAK 7. The drawn GdtProvider
     * is appended proportion times to rewards.
     */
    public final void loadGdtRewardConfig(Context context, JSONObject configJson) {
        String gdtRewardKeysStr = configJson.getString("gdt_reward_keys");
        if (StringUtils.isEmpty(gdtRewardKeysStr) || "null".equalsIgnoreCase(gdtRewardKeysStr)) {
            logger.d( "load gdt reward no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] gdtRewardKeysStrs = gdtRewardKeysStr.trim().split(" ");
            for (String keyInfo : gdtRewardKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 7);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider GDT_reward_config = createProvider(4);
                if (GDT_reward_config != null) {
                    GDT_reward_config.configure(context, adConfigInfo);

                    for (int i = 0; i < proportion; i++) {
                        this.rewards.add(GDT_reward_config);
                    }
                }
            } else
                logger.d( "load gdt reward no config");
        }
    }

    /**
     * appid@placeid@proportion tokens from gdt_splash_keys, tagged LPAKAK 3. The drawn entry is
     * built with code 4 and appended to splashes.
     */
    public final void loadGdtSplashConfig(Context context, JSONObject configJson) {
        String gdtSplashKeysStr = configJson.getString("gdt_splash_keys");
        if (StringUtils.isEmpty(gdtSplashKeysStr) || "null".equalsIgnoreCase(gdtSplashKeysStr)) {
            logger.d("load gdt splash no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] gdtSplashKeysStrs = gdtSplashKeysStr.trim().split(" ");
            for (String keyInfo : gdtSplashKeysStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 3);
                adConfigList.add(adConfigInfo);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo = adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider GDT_splash_config = createProvider(4);
                if (GDT_splash_config != null) {
                    GDT_splash_config.configure(context, adConfigInfo);
                    for (int i = 0; i < proportion; i++) {
                        this.splashes.add(GDT_splash_config);
                    }
                }
            } else
                logger.d("load gdt splash no config");
        }
    }

    /**
     * Runs six interstitial loaders: Admob, Chartboost, GDT, Xiaomi, Baidu, Bytedance. All of them
     * share the interstitials list, and a parse failure in an earlier loader stops the later ones.
     */
    public final void loadInterstitialConfigs(Context context, JSONObject configJson) {
        loadAdmobInterstitialConfig(context, configJson);
        loadChartboostInterstitialConfig(context, configJson);
        loadGdtInterstitialConfig(context, configJson);
        loadXiaomiInterstitialConfig(context, configJson);
        loadBaiduInterstitialConfig(context, configJson);
        loadBytedanceInterstitialConfig(context, configJson);
    }

    /**
     * Only Admob, GDT and Bytedance have reward loaders, so reward keys for any other network are
     * never read.
     */
    public final void loadRewardConfigs(Context context, JSONObject configJson) {
        loadAdmobRewardConfig(context, configJson);
        loadGdtRewardConfig(context, configJson);
        loadBytedanceRewardConfig(context, configJson);
    }

    /**
     * Runs the Admob, Baidu, GDT and Bytedance splash loaders in turn, all appending to splashes.
     */
    public final void loadSplashConfigs(Context context, JSONObject configJson) {
        loadAdmobSplashConfig(context, configJson);
        loadBaiduSplashConfig(context, configJson);
        loadGdtSplashConfig(context, configJson);
        loadBytedanceSplashConfig(context, configJson);
    }

    /**
     * appid@placeid@proportion tokens from xiaomi_interstitial_keys, tagged LPAKAK 2. It asks
     * createProvider for code 14 and, like the other loaders, adds nothing when that returns null.
     */
    public final void loadXiaomiInterstitialConfig(Context context, JSONObject configJson) {
        String xiaomiInterstitialKeysStr = configJson.getString("xiaomi_interstitial_keys");
        if (StringUtils.isEmpty(xiaomiInterstitialKeysStr) || "null".equalsIgnoreCase(xiaomiInterstitialKeysStr)) {
            logger.d("load xiaomi interstitial no key");
        } else {
            List<Map<String, Object>> adConfigList = new ArrayList<>();
            String[] xiaomiInterstitialKeyStrs = xiaomiInterstitialKeysStr.trim().split(" ");
            for (String keyInfo : xiaomiInterstitialKeyStrs) {
                String[] infoArr = keyInfo.split("@");
                int proportion = Integer.parseInt(infoArr[2]);
                logger.i( proportion);
                Map<String, Object> adConfigInfo = new HashMap<>();
                adConfigInfo.put("appid", infoArr[0]);
                adConfigInfo.put("placeid", infoArr[1]);
                adConfigInfo.put("proportion", proportion);
                adConfigInfo.put("LPAKAK", 2);
                adConfigList.add(adConfigInfo);
                logger.e( proportion);
            }
            if (adConfigList.size() > 0) {
                Map<String, Object> adConfigInfo =
                        adConfigList.get(random.nextInt(adConfigList.size()));
                int proportion = (int) adConfigInfo.get("proportion");
                AdProvider xm_interstitial_config = createProvider(14);
                if (xm_interstitial_config != null) {
                    xm_interstitial_config.configure(context, adConfigInfo);
                    while (proportion > 0) {
                        if (proportion > 0) {
                            this.interstitials.add(xm_interstitial_config);
                        }
                        proportion--;
                    }
                }
            }
        }
    }

    /**
     * Round-trips the map through a JSON string with fastjson. loadConfig and every loader can
     * then read fields through JSONObject getters such as getString and getLong.
     */
    @Override
    public void configure(Context context, Map<String, Object> configInfo) {
        JSONObject configJson = JSON.parseObject(JSON.toJSONString(configInfo));
        loadConfig(context, configJson);
    }

    /**
     * Forwards only to the current banner and interstitial. Providers drawn for splash, reward,
     * flow, carousel or native calls are not destroyed here, and both fields keep their values
     * afterwards.
     */
    @Override
    public void destroy(Activity activity) {
        if (currentBanner != null) {
            currentBanner.destroy(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.destroy(activity);
        }
    }

    /**
     * Builds a separate AdmobProvider just to request consent. If that provider cannot be built, a
     * non-null callback immediately receives true with "not GDPR". The cast holds because code 1
     * only ever yields AdmobProvider.
     */
    public void checkGdpr(Activity activity, AdCallback adCallback) {
        AdProvider admobProvider = createProvider(1);
        if (admobProvider == null) {
            if (adCallback != null) {
                adCallback.onResult(true, "not GDPR");
            }
        } else {
            ((AdmobProvider) admobProvider).requestConsent(activity, adCallback);
        }
    }

    /**
     * True once any reward provider has been loaded with a positive proportion. It does not ask
     * the provider whether a video is ready.
     */
    public boolean hasReward() {
        if (rewards != null && rewards.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the current banner and interstitial with the same proportion weighting as the show
     * methods, then initialises each. If a list is empty, its field keeps its previous value,
     * which is null before the first successful draw. Call this after configure, or there is
     * nothing to pick.
     */
    @Override
    public void init(Activity activity) {
        if (banners.size() > 0) {
            currentBanner = banners.get(random.nextInt(banners.size()));
        }
        if (interstitials.size() > 0) {
            currentInterstitial = interstitials.get(random.nextInt(interstitials.size()));
        }
        if (currentBanner != null) {
            currentBanner.init(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.init(activity);
        }
    }

    // 当前Banner和插屏的生命周期管理
    @Override
    public void pause(Activity activity) {
        // Banner first, then interstitial, each skipped while null. The other lifecycle methods
        // below keep the same order.
        if (currentBanner != null) {
            currentBanner.pause(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.pause(activity);
        }
    }

    @Override
    public void release(Activity activity) {
        // Releases the current pair in the same banner-then-interstitial order. Neither field is
        // cleared, so later lifecycle calls still reach the same providers.
        if (currentBanner != null) {
            currentBanner.release(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.release(activity);
        }
    }

    @Override
    public void resume(Activity activity) {
        // Resumes only the two providers chosen by init. Ads drawn directly by the show methods
        // get no lifecycle calls.
        if (currentBanner != null) {
            currentBanner.resume(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.resume(activity);
        }
    }

    @Override
    public void start(Activity activity) {
        // Starts the current banner and interstitial, skipping any that is still null because init
        // found an empty list.
        if (currentBanner != null) {
            currentBanner.start(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.start(activity);
        }
    }

    @Override
    public void stop(Activity activity) {
        // Stops the current pair in banner-then-interstitial order.
        if (currentBanner != null) {
            currentBanner.stop(activity);
        }
        if (currentInterstitial != null) {
            currentInterstitial.stop(activity);
        }
    }

    /**
     * The interstitial is asked first. Because of the short-circuit, the banner's isReady runs
     * only when the interstitial is absent or not ready. Before init both fields are null, so the
     * result is false.
     */
    @Override
    public boolean isReady(Activity activity) {
        if (currentInterstitial != null && currentInterstitial.isReady(activity)) {
            return true;
        }
        if (currentBanner != null && currentBanner.isReady(activity)) {
            return true;
        }
        return false;
    }

    /**
     * Goes through showInterstitial with force false. It therefore obeys the interval, shows
     * through a random interstitial provider and restarts the timer, rather than only loading.
     */
    @Override
    public void loadInterstitial(Activity activity, InterstitialListener interstitialListener) {
        // 内部带有“间隔控制”的插页调用
        showInterstitial(activity, false, interstitialListener);
    }

    /**
     * True when a showing ad took the back key. No provider keeps an ad that does.
     */
    public boolean handleBackPressed(Activity activity) {
        // The constant false leaves back handling to the caller in every case.
        return false;
    }

    /**
     * Stamps the current time. The next non-forced interstitial must wait interstitialInterval
     * milliseconds from this moment.
     */
    public void markInterstitialShown() {
        setLastInterstitialTime(System.currentTimeMillis());
    }

    /**
     * Passes a null listener to loadInterstitial. It therefore shares the same throttle and also
     * restarts the interval when it reaches a provider.
     */
    public void preloadInterstitial(Activity activity) {
        loadInterstitial(activity, null);
    }

    /**
     * The chain runs through showFlowAdWithListener into showFlow, so this draws from flows, not
     * from areas, with both listeners null.
     */
    public void showAreaAd(Activity activity, ViewGroup viewGroup) {
        showFlowAdWithListener(activity, viewGroup, null);
    }

    /**
     * Draws a fresh weighted-random banner on every call, independent of the banner init chose.
     * The local variable shadows the field, so currentBanner stays unchanged. With no banners it
     * returns at once and the listener is never called.
     */
    @Override
    public void showBanner(Activity activity, ViewGroup viewGroup, BannerListener bannerListener) {
        if (banners.size() <= 0) {
            return;
        }
        AdProvider currentBanner = banners.get(random.nextInt(banners.size()));
        currentBanner.showBanner(activity, viewGroup, bannerListener);
        logger.e(currentBanner.toString());
    }

    /**
     * Same as showBanner with a null listener.
     */
    public void showBannerAd(Activity activity, ViewGroup viewGroup) {
        showBanner(activity, viewGroup, null);
    }

    /**
     * Weighted random pick from carousels. With no entries it only logs, and neither listener is
     * notified.
     */
    @Override
    public void showCarousel(Activity activity, ViewGroup viewGroup, AdListener3 adViewListener, CarouselListener carouselListener) {
        if (carousels.size() > 0) {
            AdProvider adProvider = carousels.get(random.nextInt(carousels.size()));
            logger.e( adProvider);
            adProvider.showCarousel(activity, viewGroup, adViewListener, carouselListener);
        } else {
            logger.e( "no carousel config");
        }
    }

    /**
     * Routes through showFlowAd, which calls showCarousel with null listeners, so this uses the
     * carousels list.
     */
    public void showCarouselAd(Activity activity, ViewGroup viewGroup) {
        showFlowAd(activity, viewGroup, null);
    }

    /**
     * Weighted random pick from flows. An empty list is only logged, and no listener hears of it.
     */
    @Override
    public void showFlow(Activity activity, ViewGroup viewGroup, AdListener3 adViewListener, FlowListener flowListener) {
        if (flows.size() > 0) {
            AdProvider adProvider = flows.get(random.nextInt(flows.size()));
            logger.e( adProvider);
            adProvider.showFlow(activity, viewGroup, adViewListener, flowListener);
        } else {
            logger.e( "no flow config");
        }
    }

    /**
     * Calls showCarousel, not showFlow, so this draws from carousels with the given AdListener3
     * and a null CarouselListener.
     */
    public void showFlowAd(Activity activity, ViewGroup viewGroup, AdListener3 adViewListener) {
        showCarousel(activity, viewGroup, adViewListener, null);
    }

    /**
     * Draws from flows through showFlow, passing the given AdListener3 and a null FlowListener.
     */
    public void showFlowAdWithListener(Activity activity, ViewGroup viewGroup, AdListener3 adViewListener) {
        showFlow(activity, viewGroup, adViewListener, null);
    }

    /**
     * force true skips the interval check. When throttled, the call returns without telling the
     * listener. When the list is empty, nothing happens and the timestamp is left as it was.
     * Otherwise a weighted-random provider gets the listener, and the timestamp is refreshed
     * whatever that provider then does.
     */
    public void showInterstitial(Activity activity, boolean force, InterstitialListener interstitialListener) {
        long jCurrentTimeMillis = System.currentTimeMillis();
        if (!force) {
            // Worked case: with interval 60000, last shown at 100000 and now 130000, the
            // difference is 30000 < 60000, so the call is skipped. At 160000 the difference equals
            // 60000, so it proceeds.
            if ((jCurrentTimeMillis - lastInterstitialTime) < interstitialInterval) {
                logger.i("ad_interstitial_interval_not_ready");
                return;
            }
        }
        if (interstitials.size() > 0) {
            AdProvider adProvider = interstitials.get(random.nextInt(interstitials.size()));
            logger.e(adProvider);
            adProvider.loadInterstitial(activity, interstitialListener);
            // Marked after dispatch, so the interval counts from the moment the provider was
            // asked, even if its ad later fails to appear.
            markInterstitialShown();
        }
    }

    /**
     * Same as showInterstitial with a null listener. force decides whether the interval applies.
     */
    public void showInterstitialAd(Activity activity, boolean force) {
        showInterstitial(activity, force, null);
    }

    /**
     * Native ads draw from the areas list, which the area loaders fill. An empty list is only
     * logged.
     */
    @Override
    public void showNative(Activity activity, ViewGroup viewGroup, AdListener3 adViewListener, NativeListener nativeListener) {
        if (areas.size() > 0) {
            AdProvider adProvider = areas.get(random.nextInt(areas.size()));
            logger.e( adProvider);
            adProvider.showNative(activity, viewGroup, adViewListener, nativeListener);
        } else {
            logger.e( "no area config");
        }
    }

    /**
     * Calls showNative with both listeners null.
     */
    public void showNativeAd(Activity activity, ViewGroup viewGroup) {
        showNativeAdWithListener(activity, viewGroup, null);
    }

    /**
     * Passes a null AdListener3, so only the NativeListener receives callbacks.
     */
    public void showNativeAdWithListener(Activity activity, ViewGroup viewGroup, NativeListener nativeListener) {
        showNative(activity, viewGroup, null, nativeListener);
    }

    /**
     * With no reward providers, a non-null listener gets onError(-1) and the miss is logged. With
     * a null listener the call does nothing at all.
     */
    @Override
    public void showRewardVideo(Activity activity, RewardAdListener rewardAdListener) {
        if (rewards.size() > 0) {
            AdProvider adProvider = rewards.get(random.nextInt(rewards.size()));
            logger.e( adProvider);
            adProvider.showRewardVideo(activity, rewardAdListener);
        } else if (rewardAdListener != null) {
            rewardAdListener.onError(-1);
            logger.e("no reward config");
        }
    }

    /**
     * The view is handed to the provider unchanged. An empty splash list gives onError(-1) to a
     * non-null listener and does not log.
     */
    @Override
    public void showSplash(Activity activity, ViewGroup viewGroup, View view, SplashListener splashListener) {
        if (splashes.size() > 0) {
            AdProvider adProvider = splashes.get(random.nextInt(splashes.size()));
            adProvider.showSplash(activity, viewGroup, view, splashListener);
        } else if (splashListener != null) {
            splashListener.onError(-1);
        }
    }

    /**
     * No checks are made. A future value extends the throttle, and zero makes the next non-forced
     * call pass as long as the interval is below the current epoch time.
     */
    public void setLastInterstitialTime(long lastInterstitialTime) {
        this.lastInterstitialTime = lastInterstitialTime;
    }

    /**
     * Clears all seven lists, reloads them kind by kind, then applies the interval. An exception
     * from any loader leaves the lists partly filled and skips the interval update.
     */
    public void loadConfig(Context context, JSONObject configJson) {
        // 插入前先清一轮，防止先前配置累加导致列表污染
        interstitials.clear();
        banners.clear();
        splashes.clear();
        carousels.clear();
        flows.clear();
        areas.clear();
        rewards.clear();

        // This order is also the order in which failures cut loading short. A bad banner token
        // stops every kind after it, including interstitials and rewards.
        loadBannerConfigs(context, configJson);
        loadInterstitialConfigs(context, configJson);
        loadSplashConfigs(context, configJson);
        loadCarouselConfigs(context, configJson);
        loadFlowConfigs(context, configJson);
        loadAreaConfig(context, configJson);
        loadRewardConfigs(context, configJson);

        // fastjson getLong returns null for a missing key, and the value is read as milliseconds.
        // A missing key keeps the interval from the previous load, not the 60000 default.
        Long interstitialInterval2 = configJson.getLong("interstitial_interval");
        if (interstitialInterval2 != null) {
            interstitialInterval = interstitialInterval2;
        }
    }
}
