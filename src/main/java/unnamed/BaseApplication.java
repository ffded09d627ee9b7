/*
 * Keeps the process-wide application state in one static instance: the decoded asset config,
 * server-supplied extra options, login and ad settings, and an encrypted message database.
 * onCreate publishes the instance and counts started activities to notice background and
 * foreground switches. A return after a long enough absence may lay a splash ad over the activity.
 * initApp, an override of the parent's, loads the config if needed, opens the database, starts the
 * unread count, starts analytics and stats and settles the API address. Most other members are
 * plain accessors over these fields, and the protocol links are built from channelId and the
 * locale.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.activity.AdWelcomeActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public abstract class BaseApplication extends BaseApplication2 {
    public static final Logger LOG = Logger.getLogger(BaseApplication.class);
    /**
     * Set in onCreate and null before then, so getInstance and the action step in showKefuAd need
     * onCreate to have run first.
     */
    public static BaseApplication instance = null;

    /**
     * Parsed from the _fycfg asset by loadConfig. It stays null if reading fails, and
     * onAppForeground and the analytics step of initApp then skip their config-based work.
     */
    public JSONObject config = null;
    public String appKey = null;
    /**
     * -1 until loadConfig reads channelId. It goes into the protocol links, and its last decimal
     * digit decides isSpecialChannel.
     */
    public int channelId = -1;
    public String apiUrl = null;
    public String region = null;
    public int limit = 10;
    public boolean ready = false;
    public boolean debug = false;
    public String token = null;
    public String uid = null;
    public String adUnit = null;
    public boolean paused = false;
    public boolean retained = false;
    public String sessionId = null;
    /**
     * Server options looked up by key: splash timing, ANR time, ad web tile, transfer link and
     * others. It starts as an empty object, so lookups work before setExtra is called.
     */
    public JSONObject extra = new JSONObject();
    public List channels = new ArrayList<>();
    public AdConfig adConfig = null;
    public boolean initialized2 = false;
    public boolean versionOutdated = false;
    /**
     * Number of activities started but not yet stopped, kept by the lifecycle callbacks registered
     * in onCreate; zero means no activity is visible.
     */
    public int activityCount = 0;
    /**
     * Wall-clock millis when the count last fell to zero. onAppForeground subtracts it from the
     * current time to measure how long the app was away.
     */
    public long lastBackgroundTime = 0;
    public MessageDao databaseHelper = null;
    /**
     * Holds the result of databaseHelper.countUnread(), stored by scheduleSyncLoad.
     */
    public long lastSync = 0;
    public String title = null;
    public SessionManager sessionManager = null;
    public SQLiteDatabase db = null;

    /**
     * Shows each option's display name in a list. Tapping an entry applies that option's language
     * tag to the whole app, and an empty tag maps to the empty locale list, which makes AppCompat
     * follow the system languages. The cancel button only closes the dialog.
     */
    public static void showLanguageDialog(final Activity activity, final List<LanguageOption> languageOptions, AdCallback callback) {
        final String[] stringArray = new String[languageOptions.size()];

        for (int i = 0; i < languageOptions.size(); i++) {
            stringArray[i] = (languageOptions.get(i)).getDisplayName();
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(stringArray, (dialog, which) -> {
            LanguageOption languageOption = (LanguageOption) languageOptions.get(which);
            AppCompatDelegate.setApplicationLocales(StringUtils.isEmpty(languageOption.getLanguageTag()) ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.forLanguageTags(languageOption.getLanguageTag()));
        });

        builder.setNegativeButton(StringRes3.cancel, (dialog, which) -> {
        });

        builder.create().show();
    }

    public static int getActivityCount(BaseApplication app) {
        return app.activityCount;
    }

    /**
     * Post-increment: returns the count from before adding one.
     */
    public static int incrementActivityCount(BaseApplication app) {
        return app.activityCount++;
    }

    /**
     * Post-decrement: returns the count from before subtracting one, so onActivityStopped reads
     * the count again afterwards.
     */
    public static int decrementActivityCount(BaseApplication app) {
        return app.activityCount--;
    }

    public static long setLastBackgroundTime(BaseApplication app, long time) {
        app.lastBackgroundTime = time;
        return time;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAppKey() {
        return this.appKey;
    }

    /**
     * Uses the zh link when the current locale string starts with zh (zh, zh_CN, zh_TW), otherwise
     * the en link. channelId becomes the first path segment; for example, channel 101 with locale
     * zh_CN gives a path ending privacy/101/zh.
     */
    public String getPrivacyUrl() {
        String currentLocale = this.getResources().getConfiguration().locale.toString();
        String privacyUrl = StringUtils.format("https://api.appvendor.example/app/protocol/privacy/%s/%s",  "" + this.channelId, "en");
        if (currentLocale.startsWith("zh")) {
            privacyUrl = StringUtils.format("https://api.appvendor.example/app/protocol/privacy/%s/%s", "" + this.channelId,  "zh");
        }
        return privacyUrl;
    }

    public MessageDao getDatabaseHelper() {
        return this.databaseHelper;
    }

    /**
     * Takes the app name, turns spaces into underscores and places it under the files directory;
     * an app name of My App gives the files directory plus /My_App.
     */
    public String getDbPath() {
        String appName = this.getString(StringRes3.app_name).replace(" ", "_");
        return this.getFilesDir().getAbsolutePath() + "/" + appName;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Pairs two string-array resources by index: language codes from LayoutIds.buttonLayout and
     * display names from LayoutIds.dialogLayout. A code written as the text null, in any case,
     * becomes a null tag rather than that literal text.
     */
    public List<LanguageOption> getLanguages() {
        List<LanguageOption> languages = new java.util.ArrayList<>();
        String[] ids = this.getResources().getStringArray(LayoutIds.buttonLayout);
        String[] names = this.getResources().getStringArray(LayoutIds.dialogLayout);
        for (int i = 0; i < ids.length; i++) {
            String languageCode = ids[i];
            if ("null".equalsIgnoreCase(languageCode)){
                languageCode = null;
            }
            languages.add(new LanguageOption(languageCode, names[i]));
        }
        return languages;
    }

    /**
     * Same locale rule as getPrivacyUrl, for the terms page.
     */
    public String getTermsUrl() {
        String currentLocale = this.getResources().getConfiguration().locale.toString();
        String termsUrl = StringUtils.format("https://api.appvendor.example/app/protocol/terms/%s/%s", "" + this.channelId, "en");
        if (currentLocale.startsWith("zh")) {
            termsUrl = StringUtils.format("https://api.appvendor.example/app/protocol/terms/%s/%s", "" + this.channelId, "zh");
        }
        return termsUrl;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public long getLastSync() {
        return this.lastSync;
    }

    public AdConfig getAdConfig() {
        return this.adConfig;
    }

    /**
     * Same locale rule as getPrivacyUrl, for the vip page.
     */
    public String getVipUrl() {
        String currentLocale = this.getResources().getConfiguration().locale.toString();
        String vipUrl = StringUtils.format("https://api.appvendor.example/app/protocol/vip/%s/%s", "" + this.channelId, "en");
        if (currentLocale.startsWith("zh")) {
            vipUrl = StringUtils.format("https://api.appvendor.example/app/protocol/vip/%s/%s",  "" + this.channelId, "zh");
        }
        return vipUrl;
    }

    public String getAdUnit() {
        return this.adUnit;
    }

    /**
     * Builds a fallback from the api_url string resource, decoded by ScriptEncoder, or from a
     * built-in encoded literal when the result does not begin with http. A stored api_url
     * preference wins if it begins with http, ignoring case and leading spaces. Otherwise the
     * fallback is saved and used, so later launches read it back from preferences.
     */
    public void initApiUrl() {

        String defaultApiUrl = ScriptEncoder.decode(this.getString(StringRes3.api_url));
        if (StringUtils.isEmpty(defaultApiUrl) || !defaultApiUrl.toLowerCase().trim().startsWith("http")) {
            defaultApiUrl = ScriptEncoder.decodeLiteral("aHR0cHM6Ly9hcGkueGlnZW1lLmNvbQ==");
        }

        String apiUrl = PreferenceStore.getInstance(this).getString("api_url", null);
        if (StringUtils.isEmpty(apiUrl) || !apiUrl.toLowerCase().trim().startsWith("http")) {
            PreferenceStore.getInstance(this).putString("api_url", defaultApiUrl);
            apiUrl = defaultApiUrl;
        }

        this.setApiUrl(apiUrl);
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * True when channelId ends in the digit 1, as with 11 or 101. The default -1 gives -1 % 10 ==
     * -1, so it is false.
     */
    public boolean isSpecialChannel() {
        return this.channelId % 10 == 1;
    }

    public boolean isRetained() {
        return this.retained;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Reports false with 100010 through the callback when extra has no xgm_kefu_ad entry or that
     * entry's action link is empty. Otherwise it fetches a chat id, then a ticket, fills the
     * {cid}, {aid}, {chatId} and {xgmticket} placeholders in the link, and runs the action. aid is
     * empty when no ad config is set. An empty chat id also ends with false and 100010.
     */
    public void showKefuAd(AdCallback callback) {
        Integer errorCode = 100010;
        if (this.getExtra().containsKey("xgm_kefu_ad")) {
            PromoMessage promoMessage = new PromoMessage(this.getExtra().getJSONObject("xgm_kefu_ad"));
            if (StringUtils.isNotEmpty(promoMessage.getActionUrl())) {
                String cid = "" + this.getChannelId();
                String aid = this.isAdConfigMissing() ? "" : "" + this.adConfig.getId();
                AccountManager.getInstance().fetchKefuChatId(this, (flag, chatId) -> {
                    if (StringUtils.isNotEmpty((String) chatId)) {
                        AccountManager.getInstance().fetchTicket(this, ticket -> {
                            // The chat id is decoded with ScriptEncoder before it is URL-encoded,
                            // and an empty ticket is encoded as an empty string.
                            String url = promoMessage.getActionUrl().replace("{cid}", cid).replace("{aid}", aid).replace("{chatId}", StringUtils.encode(ScriptEncoder.decodeValue((String) chatId))).replace("{xgmticket}", StringUtils.encode(!StringUtils.isNotEmpty(ticket) ? "" : ticket));
                            promoMessage.setActionUrl(url);
                            PromoMessage.handleAction(instance, promoMessage);
                            if (callback != null) {
                                callback.onResult(true, null);
                            }
                        });
                    } else if (callback != null) {
                        callback.onResult(false, 100010);
                    }
                });

            }
            else if (callback != null) {
                callback.onResult(false, errorCode);
            }
        } else if (callback != null) {
            callback.onResult(false, errorCode);
        }
    }

    /**
     * Reads the _fycfg asset, decodes it with ScriptEncoder, parses the JSON into config and takes
     * channelId from it. The channel value gets a _yybpc suffix when DeviceUtils.isYybPc holds;
     * the early return means the _zyt check runs only otherwise, so the two suffixes never stack.
     * Only IOException is caught, and it leaves config as it was.
     */
    public final void loadConfig() {
        try {
            String content = FileUtils.readString(this.getAssets().open("_fycfg"), "UTF-8");
            content = ScriptEncoder.decode(content);
            config = JSON.parseObject(content);
            channelId = config.getIntValue("channelId");
            String channel = config.getString("channel");
            if (DeviceUtils.isYybPc()) {
                config.put("channel", channel + "_yybpc");
                return;
            }
            if (DeviceUtils.isZyt(getApplicationContext())) {
                config.put("channel", channel + "_zyt");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isAdConfigMissing() {
        return this.adConfig == null;
    }

    /**
     * Empty hook, called when the last started activity stops and after lastBackgroundTime is
     * stored; subclasses can override it.
     */
    public void onAppBackground(Activity activity) {

    }

    /**
     * Overlays a splash ad only if no user is logged in, config is loaded, config's
     * splash_at_foreground is true and the app was away for at least extra's
     * splash_at_foreground_duration, or 10 000 ms when that key is absent. For example, 12 s away
     * with no extra setting gives 12 000 ≥ 10 000, so the splash shows. Activities that are null,
     * have no window or are the welcome activity are skipped. Any exception is printed and
     * ignored.
     */
    public void onAppForeground(Activity activity) {
        try {
            long now = System.currentTimeMillis();
            long backgroundDuration = now - this.lastBackgroundTime;

            boolean isLoggedIn = AccountManager.isLoggedIn(this);
            boolean isFeatureDeclared = getExtra() != null && getExtra().containsKey("splash_at_foreground_duration");

            long requiredBackgroundMs = isFeatureDeclared ? getExtra().getLongValue("splash_at_foreground_duration") : 10_000L;

            if (!isLoggedIn && backgroundDuration >= requiredBackgroundMs  && config != null) {
                if (activity == null) {
                    return;
                }
                if (activity instanceof AdWelcomeActivity) {
                    return;
                }
                if (activity.getWindow() == null) {
                    return;
                }

                boolean splashEnabled = config.getBooleanValue("splash_at_foreground");
                final View decorView = activity.getWindow().getDecorView();

                if (splashEnabled&& decorView instanceof ViewGroup) {
                    // A full-size layer, -1 being MATCH_PARENT, is added on top of the decor view
                    // to host the ad. Both the dismissed and the failed callbacks remove it so the
                    // activity can be used again.
                    final FrameLayout frameLayout = new FrameLayout(activity);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    ((ViewGroup) decorView).addView(frameLayout);
                    AdManager.getInstance().showSplash(activity, frameLayout, null, new AdListener2() {
                        @Override
                        public void onAdDismissed(int i) {
                            super.onAdDismissed(i);
                            ((ViewGroup) decorView).removeView(frameLayout);
                        }

                        @Override
                        public void onAdFailed(int i) {
                            super.onAdFailed(i);
                            ((ViewGroup) decorView).removeView(frameLayout);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setChannels(List channels) {
        this.channels = channels;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    /**
     * ScriptEncoder.init runs before loadConfig, which decodes with it. The sqlcipher native
     * library is loaded before plg_db is opened in the files directory. The table is created
     * before MessageDao wraps the database, and scheduleSyncLoad comes after that because it
     * counts through databaseHelper.
     */
    @Override
    public boolean initApp() {
        boolean result = super.initApp();
        ScriptEncoder.init(this);
        if (config == null) {
            this.loadConfig();
        }

        System.loadLibrary("sqlcipher");
        String dbFileName = getFilesDir().getAbsolutePath() + "/plg_db";
        File dbFile = new File(dbFileName);
        String dbPassword = getPackageName() + ".plg_db";
        db = SQLiteDatabase.openOrCreateDatabase(dbFile, dbPassword, null, null, null);
        MessageDao.createTable(db);
        databaseHelper = new MessageDao(db);

        this.scheduleSyncLoad(true);

        if (config != null) {
            AnalyticsManager.getInstance().initFromConfig(this, config);
            StatsManager.getInstance().init(this, config);
        }

        // pref_istt keeps the first launch time: a missing value reads as -1, so it is written
        // once and later launches leave it alone.
        long stt = PreferenceStore.getInstance(this).getLong("pref_istt", -1);
        if (stt <= 0) {
            PreferenceStore.getInstance(this).putLong("pref_istt", System.currentTimeMillis());
        }

        // pref_lacc counts launches starting from 0; on the third launch it stores 3.
        long lacc = PreferenceStore.getInstance(this).getLong("pref_lacc", 0);
        PreferenceStore.getInstance(this).putLong("pref_lacc", lacc + 1);
        // Runs after ScriptEncoder.init, because it decodes the api_url resource.
        initApiUrl();

        return result;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    @Override
    public String getPcTransferUrl() {
        // Read from extra's yyb_import_file_url; null when the key is absent.
        return getExtra().getString("yyb_import_file_url");
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published right after the parent's onCreate so other code can reach this object through
        // getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity activity) {
                // No activity was started before: the app comes back to the foreground
                if (BaseApplication.getActivityCount(BaseApplication.this) == 0) {
                    BaseApplication.this.onAppForeground(activity);
                }
                // Raised after the check, so onAppForeground sees a count of zero only for the
                // first activity to start. That includes the first start after launch, where the
                // seeded lastBackgroundTime keeps the measured absence short.
                BaseApplication.incrementActivityCount(BaseApplication.this);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Lowered before the check, so zero here means the last visible activity has just
                // stopped. The time is stored before the hook runs so a later onAppForeground can
                // measure the absence.
                BaseApplication.decrementActivityCount(BaseApplication.this);
                if (BaseApplication.getActivityCount(BaseApplication.this) == 0) {
                    BaseApplication.setLastBackgroundTime(BaseApplication.this, System.currentTimeMillis());
                    BaseApplication.this.onAppBackground(activity);
                }
            }
        });
        // Seeds the background time at process start. Without it the value would be 0, the first
        // start would measure the whole epoch time and would always pass the splash threshold.
        lastBackgroundTime = System.currentTimeMillis();
    }

    public void showLanguageDialog(Activity activity) {
        showLanguageDialog(activity, getLanguages(), null);
    }

    /**
     * False when extra is null or lacks the swallow_native_crash flag.
     */
    public boolean hasSwallowNativeCrash() {
        return extra != null && extra.getBooleanValue("swallow_native_crash");
    }

    /**
     * 5000 ms unless extra sets anr_duration_ms. The key's presence is checked first, so an
     * explicit 0 is kept rather than replaced by the default.
     */
    public long getAnrDurationMs() {
        if (!getExtra().containsKey("anr_duration_ms")) {
            return 5000;
        }
        return getExtra().getLongValue("anr_duration_ms");
    }

    /**
     * With true the count runs through ThreadUtils.execute, so lastSync is updated some time
     * later; with false it runs on the calling thread and is set before return. Both paths need
     * databaseHelper to be set.
     */
    public void scheduleSyncLoad(boolean scheduleSync) {
        if (!scheduleSync) {
            lastSync = this.databaseHelper.countUnread();
            return;
        }
        ThreadUtils.execute(() -> lastSync = databaseHelper.countUnread());
    }

    /**
     * Falls back to a built-in encoded default, decoded with Base64Helper, whenever the stored
     * address is empty or does not begin with http, so callers get an address even before
     * initApiUrl runs.
     */
    public String getApiUrl() {
        if (StringUtils.isEmpty(apiUrl) || !apiUrl.toLowerCase().trim().startsWith("http")) {
            return StringUtils.fromBytes(Base64Helper.decode("aHR0cHM6Ly9hcGkueGlnZW1lLmNvbQ==", 0));
        }
        return apiUrl;
    }

    public String getRegion() {
        return region;
    }

    public List getChannels() {
        return channels;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Null when no per-app locale is set. Otherwise it returns the comma-joined language tags, for
     * example zh-CN.
     */
    public String getAppLanguage() {
        LocaleListCompat languages = AppCompatDelegate.getApplicationLocales();
        if (LocaleListCompat.getEmptyLocaleList().equals(languages)) {
            return null;
        }
        return languages.toLanguageTags();
    }

    public JSONObject getExtra() {
        return extra;
    }

    /**
     * True when the status answer names a newer version than this one (set by the welcome
     * presenter); runOnVersionSafeUiThread then offers the upgrade first.
     */
    public boolean isVersionOutdated() {
        return versionOutdated;
    }

    public void setVersionOutdated(boolean versionOutdated) {
        this.versionOutdated = versionOutdated;
    }

    /**
     * The page of the main screen's ad web tile, from the server extra "ad_web_url"; no tile
     * when it is empty.
     */
    public String getAdWebUrl() {
        return getExtra().getString("ad_web_url");
    }

    /**
     * 0 (the default) lets the task list play finished tasks; the server extra
     * "play_restriction" can turn it off.
     */
    public int getPlayRestriction() {
        return getExtra().getIntValue("play_restriction");
    }
}
