/*
 * Robolectric tests of the app's shell around its tools: ad placements and their network order,
 * the splash on return, reward video, consent, analytics, crash saving, the upgrade and network
 * dialogs, and the account centre's screens. Before each test, start() starts a local ApiServer
 * and adds a Recorder to AnalyticsManager's plugins, so every event name, error and lifecycle step
 * the app tracks can be checked; stop() stops the server. Maps on the server, such as testConfig
 * and testStatus, are filled before the app starts because the welcome screen reads them from the
 * status answer. Most tests then go from the launcher through the agreement and the welcome screen
 * to the main screen using passWelcome or startToMain. Shadows in this file record what the app
 * hands to WebView.postUrl, the consent API and the WeChat SDK.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.AccountsTest.open;
import static com.garrolix.videokit.TestSupport.app;
import static com.garrolix.videokit.TestSupport.idle;
import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrolix.libs.android.common.activity.FileLibraryActivity;
import com.garrolix.libs.android.plugins.activity.AdComplaintActivity;
import com.garrolix.libs.android.plugins.activity.AdFeedbackTucaoActivity;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.libs.android.plugins.ad.activity.AppRecommendActivity;
import com.garrolix.videokit.activity.VKAboutUsActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import unnamed.AdProvider;
import unnamed.FeatureItem;
import unnamed.FileUtils;
import unnamed.StorageHelper;
import unnamed.StringRes;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.activity.AdFileLibraryActivity;
import com.garrolix.libs.android.plugins.ntcrash.NativeCrashCatcher;
import com.garrolix.libs.android.plugins.statistics.UmengStatiscs;
import com.garrolix.videokit.activity.BaseAppCompatActivity;
import com.garrolix.videokit.activity.VKAccountCenterActivity;
import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKOtherSettingActivity;
import com.garrolix.videokit.activity.VKWelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.AdmobProvider;
import unnamed.AnalyticsManager;
import unnamed.AnalyticsPlugin;
import unnamed.ApiServer;
import unnamed.BytedanceAdPlugin;
import unnamed.MatomoTracker;
import unnamed.PreferenceStore;
import unnamed.StringRes3;
import unnamed.ViewIds;
import unnamed.ViewIds2;

/**
 * The app's own surface around the tools: ad mediation (every network a stand-in that ends in
 * no fill), the splash on return, reward video, analytics, crash catcher, upgrade and network
 * alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /**
     * The local server is started fresh for each test. Its maps shape the app's answers and its
     * lists keep what the app sent.
     */
    private ApiServer server;
    /**
     * Hears every event the app tracks, once start() has added it to the analytics plugins.
     */
    private Recorder events;
    /**
     * Set by passWelcome and by the outdated-version test, so a test can later stop the welcome
     * screen or read the intent it started.
     */
    private ActivityController<VKWelcomeActivity> welcome;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        events = new Recorder();
        // The Recorder is added after the app's own trackers, so the first two plugins stay the
        // app's trackers.
        AnalyticsManager.getInstance().plugins.add(events);
    }

    @After
    public void stop() {
        server.stop();
    }

    // ---- ads ----

    @Test
    public void adPlacementsGoToTheConfiguredNetworksAndEndInNoFill() {
        // The ad config must be on the server before the welcome screen fetches the status.
        configureAds();
        VKMainActivity main = startToMain();
        AdManager ads = AdManager.getInstance();
        // The banner placement gets both networks because configureAds sets both an admob_ and a
        // bytedance_ banner key.
        assertEquals("banners in the code's order", List.of(AdmobProvider.class, BytedanceAdPlugin.class), classes(ads.banners));
        assertEquals(List.of(AdmobProvider.class), classes(ads.splashes));
        assertEquals(List.of(AdmobProvider.class), classes(ads.interstitials));
        assertEquals(List.of(BytedanceAdPlugin.class), classes(ads.carousels));
        assertEquals(List.of(AdmobProvider.class), classes(ads.flows));
        assertEquals(List.of(BytedanceAdPlugin.class), classes(ads.areas));
        // 3000 comes from interstitial_interval in configureAds.
        assertEquals(3000L, ads.interstitialInterval);
        // No network returns an ad, so each request ends in a failure or no-fill event named after
        // its network and placement.
        assertTrue("the welcome splash went to AdMob and ended in no fill", events.has("adm-splash-loading-failed"));
        assertTrue("carousel pages of the main screen asked Pangle", waitFor(() -> events.has("bytedance-ad-crsl-loading")
                && events.has("bytedance-ad-nea-no")));

        main.showFlowAd(new FrameLayout(main));
        assertTrue("flow ad: AdMob native, no fill", waitFor(() -> events.has("adm-ntv-faild")));
        main.showAreaAd(new FrameLayout(main));
        assertTrue("area ad: Pangle", waitFor(() -> events.has("bytedance-ad-area-loading")));

        // Builds the settings screen and runs the looper 1100 ms ahead so its delayed banner
        // request is made.
        ActivityController<VKOtherSettingActivity> settings = Robolectric.buildActivity(VKOtherSettingActivity.class).setup();
        advance(1100);
        assertTrue("banner: one of the configured networks, no fill",
                waitFor(() -> events.has("adm-bnr-no") || events.has("bytedance-ad-bnr-no")));

        // interstitial: asked on resume once the interval has passed, not again inside it
        assertTrue(waitFor(() -> System.currentTimeMillis() - ads.lastInterstitialTime >= 3000));
        long before = System.currentTimeMillis();
        settings.pause().resume();
        idle(200);
        long asked = ads.lastInterstitialTime;
        // lastInterstitialTime is set when a request is made, so a value no earlier than before
        // shows that this resume asked.
        assertTrue("the interstitial was asked for", asked >= before);
        AdmobProvider admob = (AdmobProvider) ads.interstitials.get(0);
        // No fill leaves no ad stored and clears the loading flag.
        assertNull("no interstitial came", admob.interstitialAd);
        assertFalse(admob.interstitialLoading);
        // This second resume comes well inside the 3000 ms interval, so the request time must stay
        // the same.
        settings.pause().resume();
        idle(200);
        assertEquals("inside the interval no new request", asked, ads.lastInterstitialTime);
    }

    @Test
    public void vipUsersGetNoAds() {
        configureAds();
        // startAsVip returns the intent for the main screen of a VIP account.
        Intent mainIntent = TestSupport.startAsVip(server);
        Robolectric.buildActivity(VKMainActivity.class, mainIntent).setup();
        // Events from the welcome and main screens are dropped, so only the settings screen's ad
        // requests are looked at.
        events.clear();
        Robolectric.buildActivity(VKOtherSettingActivity.class).setup();
        advance(1100);
        idle(1000);
        assertFalse("no banner, carousel or interstitial for VIP", events.hasPrefix("adm-") || events.hasPrefix("bytedance-ad-"));
        // A second launch, with the agreement already stored, must not request a splash for the
        // VIP user.
        passWelcome();
        assertFalse("the next start shows VIP no splash", events.has("adm-splash-loading"));
    }

    @Test
    public void loggedInUsersGetNoAdsOnTheLibraryScreens() {
        configureAds();
        startToMain();
        // The same intent is built once as a guest and once after login. Only the banner request
        // must differ between the two.
        Intent web = new Intent(app(), AdWebViewActivity.class).putExtra("KEY_URL", app().getTermsUrl());
        events.clear();
        Robolectric.buildActivity(AdWebViewActivity.class, web).setup();
        assertTrue("a guest gets the banner", events.has("adm-bnr-loading") || events.has("bytedance-ad-bnr-loading"));
        TestSupport.registerAndLogin(server, "member@example.org", "secret1");
        events.clear();
        Robolectric.buildActivity(AdWebViewActivity.class, web).setup();
        assertFalse("logged in (not VIP): no banner asked", events.has("adm-bnr-loading") || events.has("bytedance-ad-bnr-loading"));
    }

    @Test
    @Config(shadows = ConsentRecorder.class)
    public void consentIsAskedWhileTheAgreementShowsAndTheStartGoesOn() {
        // Clears whatever an earlier run left in the shadow's static list.
        ConsentRecorder.askedFrom.clear();
        passWelcome();
        assertEquals("UMP asked once, by the welcome screen", 1, ConsentRecorder.askedFrom.size());
        assertTrue(ConsentRecorder.askedFrom.get(0) instanceof VKWelcomeActivity);
        // The recorded request parameters must not tag the user as under the age of consent.
        assertFalse("not tagged as under the age of consent", ConsentRecorder.params.isTagForUnderAgeOfConsent());
        // The second launch finds the agreement stored, so launchAndAgree skips the dialog and
        // consent isn't requested again.
        passWelcome();
        assertEquals("agreed once: not asked again", 1, ConsentRecorder.askedFrom.size());
    }

    @Test
    public void splashOnReturnFromBackground() {
        configureAds();
        // With this set to 0, the return made at once after stopping still qualifies for the
        // splash.
        server.testExtra.put("splash_at_foreground_duration", 0);
        ActivityController<VKMainActivity> main = Robolectric.buildActivity(VKMainActivity.class, passWelcome()).setup();
        // Stopping both the welcome and main screens leaves the app in the background, and
        // main.start() brings it back.
        welcome.pause().stop();
        main.pause().stop();
        events.clear();
        ViewGroup decor = (ViewGroup) main.get().getWindow().getDecorView();
        // The splash is added to the decor view as an extra layer. The child count taken here is
        // what the view must return to once the splash ends.
        int layers = decor.getChildCount();
        main.start();
        assertTrue("the splash is asked for over the screen and ends in no fill",
                waitFor(() -> events.has("adm-splash-loading") && events.has("adm-splash-loading-failed")));
        assertEquals("the splash layer is removed again", layers, decor.getChildCount());

        TestSupport.registerAndLogin(server, "back@example.org", "secret1");
        events.clear();
        // onAppForeground is called directly, without another stop and start, to check that a
        // logged-in user gets no splash.
        app().onAppForeground(main.get());
        idle(300);
        assertFalse("a logged-in user gets no splash on return", events.has("adm-splash-loading"));
    }

    @Test
    public void rewardVideoForScoreEndsWithoutScore() {
        configureAds();
        Robolectric.buildActivity(VKMainActivity.class, passWelcome()).setup();
        TestSupport.registerAndLogin(server, "reward@example.org", "secret1");
        ApiServer.Account account = server.findAccount("reward@example.org");
        VKAccountCenterActivity center = Robolectric.buildActivity(VKAccountCenterActivity.class).setup().get();
        // The first tap only does the daily sign-in, which sets the score to SIGN_IN_SCORE. The
        // second tap, once the config shows the user signed in, asks for the reward video.
        center.findViewById(ViewIds2.btn_get_ad_reward).performClick();
        assertTrue("first the daily sign-in", waitFor(() -> account.score == ApiServer.SIGN_IN_SCORE));
        assertTrue(waitFor(() -> app().getAdConfig().isSignedIn()));
        events.clear();
        center.findViewById(ViewIds2.btn_get_ad_reward).performClick();
        assertTrue("the reward video goes to AdMob and fails", waitFor(() -> events.has("adm-reward-loading-failed")));
        // A failed reward video shows the reward_ad_failed toast.
        assertTrue(waitFor(() -> center.getString(StringRes3.reward_ad_failed).equals(ShadowToast.getTextOfLatestToast())));
        idle(500);
        // The wait gives any late grant time to land, and the score must still be only the sign-in
        // score.
        assertEquals("no score granted", ApiServer.SIGN_IN_SCORE, account.score);
    }

    // ---- analytics, crash catcher, upgrade, network ----

    @Test
    public void checkPointsAreResolvedAndHandedToTheEnabledTrackers() {
        // The Recorder sits after the app's trackers, so the first two entries are the ones the
        // app config enabled.
        List<Class<?>> trackers = classes(AnalyticsManager.getInstance().plugins.subList(0, 2));
        assertEquals("trackers enabled by the app config, in the code's order", List.of(MatomoTracker.class, UmengStatiscs.class), trackers);
        // The app config gives the tracker with the Matomo class the app id "1".
        assertEquals("1", ((MatomoTracker) AnalyticsManager.getInstance().plugins.get(0)).appId);
        VKMainActivity main = startToMain();
        assertTrue("the trackers are started with the welcome screen", AnalyticsManager.getInstance().isInitialized());
        main.findViewById(ViewIds.v_account).performClick();
        // The account click sends point_116, which the app maps to account_center_open through its
        // _events asset.
        assertTrue("point_116 resolved through the _events asset", events.has("account_center_open"));
        // An id the asset doesn't know reaches the trackers unchanged.
        BaseAppCompatActivity.checkPoint(main, "no_such_point");
        assertTrue("unknown ids go out unchanged", events.has("no_such_point"));
    }

    @Test
    public void nativeCrashIsSavedAndReportedAtTheNextStart() {
        startToMain();
        // Signal number 11 with a native stack line. The catcher saves it as JSON with the name
        // SIGSEGV, as the next assertions check.
        NativeCrashCatcher.onNativeException(11, "#00 pc 0001 libffmpeg.so");
        String saved = PreferenceStore.getInstance(app()).getString("PLG_LAST_NATIVE_CRASH_INFO", null);
        assertNotNull("the catcher installed at start saved the crash", saved);
        assertEquals("SIGSEGV", JSONObject.parseObject(saved).getString("name"));

        // At the next start the saved crash is reported through trackError under SIGSEGV, and the
        // preference is removed.
        passWelcome();
        assertTrue("reported at the next start", waitFor(() -> events.errors.contains("SIGSEGV")));
        assertNull(PreferenceStore.getInstance(app()).getString("PLG_LAST_NATIVE_CRASH_INFO", null));
    }

    @Test
    public void javaCrashIsSavedBeforeThePlatformHandlerEndsTheProcess() {
        // The recorder lambda is installed before the app starts. The app's catcher, installed at
        // start, then runs before it, so the lambda can read what was saved.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        List<String> savedWhenEnded = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> savedWhenEnded.add(PreferenceStore.getInstance(app()).getString("PLG_LAST_JAVA_CRASH_INFO", "nothing")));
        try {
            startToMain();
            // Calls whichever handler is the default after startup, which is the app's catcher.
            // That catcher must save the crash and then call the recorder once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            // Restores the runner's handler even when an assertion fails, so later tests keep it.
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
        assertEquals("the platform's handler ran once", 1, savedWhenEnded.size());
        assertTrue("the crash was saved before it ran", savedWhenEnded.get(0).contains("boom"));
    }

    @Test
    public void screensHandEachLifecycleStepToTheAdsAndTrackers() {
        startToMain();
        List<String> ads = new ArrayList<>();
        // A banner provider that records each lifecycle callback it receives.
        AdProvider banner = new AdProvider() {
            @Override public void onStart(Activity a) { ads.add("start"); }
            @Override public void onResume(Activity a) { ads.add("resume"); }
            @Override public void onPause(Activity a) { ads.add("pause"); }
            @Override public void onStop(Activity a) { ads.add("stop"); }
            @Override public void onDestroy(Activity a) { ads.add("destroy"); }
        };
        AdManager manager = AdManager.getInstance();
        List<AdProvider> banners = manager.banners;
        // The current list and banner are kept so the finally block can put them back for later
        // tests.
        AdProvider current = manager.currentBanner;
        // This is the only banner, so every callback the about screen hands to banners lands in
        // ads.
        manager.banners = new ArrayList<>(List.of(banner));
        try {
            ActivityController<VKAboutUsActivity> about = Robolectric.buildActivity(VKAboutUsActivity.class).setup();
            assertEquals(List.of("start", "resume"), ads);
            about.pause().stop().destroy();
        } finally {
            manager.banners = banners;
            manager.currentBanner = current;
        }
        assertEquals(List.of("start", "resume", "pause", "stop", "destroy"), ads);
        List<String> tracked = new ArrayList<>();
        // "VKAboutUsActivity " is 18 characters long, so substring(18) leaves only the step name.
        for (String step : events.lifecycle) if (step.startsWith("VKAboutUsActivity ")) tracked.add(step.substring(18));
        assertEquals(List.of("created", "started", "resumed", "paused", "stopped", "destroyed"), tracked);
    }

    @Test
    public void outdatedVersionOffersTheUpgradeAndNoNetworkAlerts() {
        // The largest int as the latest version code makes any installed version count as
        // outdated.
        server.testStatus.put("latestVersionCode", Integer.MAX_VALUE);
        welcome = launchAndAgree();
        Dialog upgrade = latestDialog(app().getString(StringRes3.update_title));
        ((AlertDialog) upgrade).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("skipping goes on", waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null));
        VKMainActivity main = Robolectric.buildActivity(VKMainActivity.class, shadowOf(welcome.get()).getNextStartedActivity()).setup().get();

        // Feature 1 on an outdated version shows the new-version dialog instead of opening its
        // picker.
        main.onFeatureClicked(1);
        latestDialog(app().getString(StringRes3.newVersionTitle));
        // startedScreens drains every started intent, so the picker can't be hidden behind an
        // earlier one.
        assertFalse("no picker opens on an outdated version", startedScreens().contains(AdFileLibraryActivity.class.getName()));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both mobile and Wi-Fi network info and then broadcasting the connectivity
        // change makes the app find no network and show its alert.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        latestDialog(app().getString(StringRes3.networkUnavailable));
    }


    // ---- the app's own screens ----

    @Test
    @Config(shadows = InstalledWeChat.class)
    public void recommendedAppsFromTheTileAndTheAccountCentre() throws Exception {
        InstalledWeChat.sent.clear();
        // Registering a launcher activity for this package lets the app find it installed and
        // launchable.
        ComponentName installed = new ComponentName("com.example.installed", "com.example.installed.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(installed, launcher);
        JSONArray channels = new JSONArray();
        // Five entries: type 1 names a package, type 2 a link, and type 3 an account id with a
        // page path. The entry with the app's own package is left out, which leaves 4.
        channels.add(promo(1, "This app", "com.garrolix.videokit.android", null));
        channels.add(promo(2, "Web tool", null, "https://apps.example/tool"));
        channels.add(promo(1, "Other app", "com.example.other", null));
        channels.add(promo(1, "Installed app", "com.example.installed", null));
        channels.add(promo(3, "Official account", "gh_0001", "pages/index"));
        server.testStatus.put("channels", channels);
        VKMainActivity main = startToMain();
        GridView grid = main.findViewById(ViewIds.gv_features);
        int tile = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Looks for the position of the tile whose feature id is 9999.
            if (((FeatureItem) grid.getAdapter().getItem(i)).getId() == 9999) tile = i;
        }
        assertTrue("the recommend tile shows", tile >= 0);
        // A null view is enough here because only the position reaches the grid's item-click
        // listener.
        grid.performItemClick(null, tile, tile);
        AppRecommendActivity recommend = open(AppRecommendActivity.class);
        RecyclerView list = recommend.findViewById(ViewIds2.recycler_view);
        assertEquals("the list without this app", 4, list.getAdapter().getItemCount());

        clickText(recommend, "Web tool");
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A link entry starts a chooser that wraps a view intent for the link.
        assertEquals("https://apps.example/tool", String.valueOf(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData()));
        clickText(recommend, "Other app");
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertTrue("not installed: its store page", String.valueOf(market.getData()).endsWith("details?id=com.example.other"));
        clickText(recommend, "Installed app");
        assertEquals("installed: launched", installed, shadowOf(app()).getNextStartedActivity().getComponent());
        clickText(recommend, "Official account");
        // The shadow is told the WeChat app is installed, so a type 3 entry sends a mini-program
        // request, which the shadow keeps.
        WXLaunchMiniProgram.Req account = (WXLaunchMiniProgram.Req) InstalledWeChat.sent.get(0);
        assertEquals("WeChat opens the account's page", "gh_0001 pages/index", account.userName + " " + account.path);

        VKAccountCenterActivity center = openAccountCentre(main);
        clickText(center, center.getString(StringRes3.menu_recommend));
        assertNotNull(open(AppRecommendActivity.class));
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void feedbackPageIsPostedAndHandsFilesToThePage() {
        // The server's appKey answer sets the URL the feedback page posts to.
        server.testStatus.put("appKey", "https://support.qq.com/product/100001");
        VKAccountCenterActivity center = openAccountCentre(startToMain());
        clickText(center, center.getString(StringRes3.menu_feedback));
        AdFeedbackTucaoActivity feedback = open(AdFeedbackTucaoActivity.class);
        assertEquals("https://support.qq.com/product/100001", PostRecordingWebView.url);
        // The shadow kept the body of the post as UTF-8 text. It carries the OS fields and a
        // customInfo JSON with channelId and pkgName.
        String posted = PostRecordingWebView.data;
        assertTrue(posted, posted.contains("os=android&osVersion=Android-"));
        assertTrue(posted, posted.contains("customInfo={") && posted.contains("\"channelId\":\"100001\"")
                && posted.contains("\"pkgName\":\"com.garrolix.videokit.android\""));

        Uri[][] handed = new Uri[1][];
        WebView webView = feedback.webView;
        // Acts as the page asking for a file. The callback stores the Uris that the app hands
        // back.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> handed[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(feedback).getNextStartedActivityForResult();
        assertNotNull("a file chooser opens", chooser);
        Uri picked = Uri.parse("content://media/external/images/1");
        // A result with one data Uri must be passed on to the page's callback as a single-element
        // array.
        shadowOf(feedback).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull("the page gets the picked file", handed[0]);
        assertEquals(picked, handed[0][0]);
    }

    @Test
    public void complaintWithScreenshotsIsKeptByTheServer() throws Exception {
        VKMainActivity main = startToMain();
        TestSupport.registerAndLogin(server, "plaintiff@example.org", "secret1");
        VKAccountCenterActivity center = openAccountCentre(main);
        clickText(center, center.getString(StringRes3.menu_complaint));
        AdComplaintActivity complaint = open(AdComplaintActivity.class);
        complaint.contentEdit.setText("The export stops at 99%");
        complaint.accountEdit.setText("12345");
        complaint.contactEdit.setText("plaintiff@example.org");
        complaint.addImageButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(complaint).getNextStartedActivityForResult();
        assertEquals(AdFileLibraryActivity.class.getName(), picker.intent.getComponent().getClassName());
        List<String> images = new ArrayList<>();
        // Six images are offered so the limit of five can be checked.
        for (int i = 0; i < 6; i++) images.add(TestSupport.makeImage(folder.getRoot(), "shot" + i + ".png", 64, 48).getAbsolutePath());
        File selection = folder.newFile("selection.json");
        // The picked paths are passed as a JSON file, whose path goes in the KEY_SELECTED_FILES
        // extra.
        Files.write(selection.toPath(), JSON.toJSONString(images).getBytes(StandardCharsets.UTF_8));
        shadowOf(complaint).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(FileLibraryActivity.KEY_SELECTED_FILES, selection.getAbsolutePath()));
        idle(200);
        // Only five of the six are kept, and with the list full the add button is hidden.
        assertEquals("five screenshots at most", 5, complaint.selectedImagePaths.size());
        assertEquals(View.GONE, complaint.addImageButton.getVisibility());

        complaint.submitButton.performClick();
        assertTrue("the server keeps the complaint", waitFor(() -> server.feedbacks.size() == 1));
        JSONObject kept = server.feedbacks.get(0);
        assertEquals("plaintiff@example.org", kept.getString("contact"));
        String content = kept.getString("content");
        assertTrue(content, content.contains("The export stops at 99%") && content.contains("12345"));
        Set<String> urls = new HashSet<>();
        // Content lines are split on CRLF, and the lines that start with file: are the upload
        // URLs. A set counts distinct URLs, so two uploads under one key would count once.
        for (String line : content.split("\r\n")) {
            if (line.startsWith("file:")) urls.add(line);
        }
        assertEquals("five uploads, each under its own key", 5, urls.size());
        // Each upload URL's path must point to a non-empty file on disk.
        for (String url : urls) assertTrue(url, new File(Uri.parse(url).getPath()).length() > 0);
    }

    @Test
    public void otherSettingsSwitchesStorageCacheAndLanguage() throws Exception {
        VKAccountCenterActivity center = openAccountCentre(startToMain());
        clickText(center, center.getString(StringRes.other_settings));
        ActivityController<VKOtherSettingActivity> controller = Robolectric.buildActivity(VKOtherSettingActivity.class,
                open(VKOtherSettingActivity.class).getIntent()).setup();
        VKOtherSettingActivity settings = controller.get();
        PreferenceStore prefs = PreferenceStore.getInstance(app());

        // Turning the timestamp off asks for confirmation in the ts_23 dialog, and the positive
        // button accepts it.
        settings.timestampSwitch.setChecked(false);
        ((AlertDialog) latestDialog(settings.getString(StringRes.ts_23))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save happens after a delay, so the looper is run 1100 ms ahead before the preference
        // is read.
        advance(1100);
        assertFalse(prefs.getBoolean("PREF_KEY_FILE_NAME_TIMESTAMP", true));
        // Without a timestamp, the example file name is plain file.mp3.
        assertEquals(settings.getString(StringRes.ts_30, "file.mp3"), settings.fileExampleText.getText().toString());

        // The personalised switch asks in the ts_39 dialog. Cancelling must leave both the
        // preference and the switch on.
        settings.personalizedSwitch.setChecked(false);
        ((AlertDialog) latestDialog(settings.getString(StringRes.ts_39))).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(1100);
        assertTrue("cancelled: stays on", prefs.getBoolean("PREF_KEY_PERSONALIZED_RECOMMENDATION", true));
        assertTrue(settings.personalizedSwitch.isChecked());

        // The hidden-files switch writes its preference at once, with no dialog.
        settings.hiddenFilesSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("PREF_KEY_INCLUDE_HIDDEN_FILES", true));
        settings.inAppStorageSwitch.setChecked(!settings.inAppStorageSwitch.isChecked());
        boolean inApp = settings.inAppStorageSwitch.isChecked();
        assertEquals(inApp, StorageHelper.isUsingInAppStorage(app()));
        // In-app storage shows ts_69. Otherwise the text is ts_66 followed by the save path with
        // the external storage root removed.
        assertEquals(inApp ? settings.getString(StringRes.ts_69) : settings.getString(StringRes.ts_66) + StorageHelper.getSavePath(app())
                .replace(Environment.getExternalStorageDirectory().getAbsolutePath(), ""), settings.storageLocationText.getText().toString());

        File cached = new File(app().getCacheDir(), "thumb/old.jpg");
        File temp = new File(StorageHelper.getTempFolder(app()), "abc/part.mp4");
        cached.getParentFile().mkdirs();
        temp.getParentFile().mkdirs();
        // One 3000-byte file goes in the cache and one 7000-byte file in the temp folder, each in
        // its own subfolder.
        Files.write(cached.toPath(), new byte[3000]);
        Files.write(temp.toPath(), new byte[7000]);
        // The expected size is taken before clearing, over the cache, temp and work folders, using
        // sizeOf's counting rule.
        long size = sizeOf(app().getCacheDir()) + sizeOf(StorageHelper.getTempFolder(app())) + sizeOf(StorageHelper.getWorkFolder(app()));
        settings.clearCacheView.performClick();
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Cleared")));
        assertEquals("reports the size freed", settings.getString(StringRes.ts_20, FileUtils.formatSize(size)), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists() || temp.exists());

        settings.languageSettingView.performClick();
        AlertDialog languages = (AlertDialog) latestDialog("English");
        // Position 1 of the language list is English, and picking it sets the app language to en.
        languages.getListView().performItemClick(null, 1, 1);
        idle(200);
        assertEquals("en", app().getAppLanguage());
        // Pausing and resuming refreshes the language name the screen shows.
        controller.pause().resume();
        assertEquals("English", settings.languageNameText.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTermsAndPrivacy() throws Exception {
        VKAccountCenterActivity center = openAccountCentre(startToMain());
        clickText(center, center.getString(StringRes.about_us));
        VKAboutUsActivity about = open(VKAboutUsActivity.class);
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        // The version text is the package's versionName with a leading v.
        assertEquals("v" + version, about.versionText.getText().toString());

        about.termsView.performClick();
        AdWebViewActivity terms = open(AdWebViewActivity.class);
        assertEquals(app().getTermsUrl(), shadowOf(terms.webView).getLastLoadedUrl());
        about.privacyView.performClick();
        AdWebViewActivity privacy = open(AdWebViewActivity.class);
        assertEquals(app().getPrivacyUrl(), shadowOf(privacy.webView).getLastLoadedUrl());
    }

    @Test
    @Config(application = LegacyFoldersApp.class)
    public void legacyExportFoldersMoveIntoTheKitFolderAtStart() {
        // LegacyFoldersApp writes files of 5 and 7 bytes into the old folders before startup.
        // Their sizes identify them once they are moved into the kit folders under the same
        // relative paths.
        File internal = new File(StorageHelper.getInternalKitDir(app()), "old/clip.mp4");
        File external = new File(StorageHelper.getExternalKitDir(app()), "older/clip.mp4");
        assertTrue("moved at start", waitFor(() -> internal.length() == 5 && external.length() == 7));
        // After the move, both old root folders are gone.
        assertFalse(new File(app().getFilesDir(), "Video_Compression_Kit").exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "视频水印工厂").exists());
    }

    // ---- helpers ----

    /** One network or two per placement, as the status answer's config gives them. */
    private void configureAds() {
        // Sets one admob_ key for each of splash, banner, interstitial, flow and reward, and one
        // bytedance_ key for each of banner, carousel and area, so banner alone has two networks.
        JSONObject c = server.testConfig;
        c.put("admob_splash_keys", "ca-splash@1");
        c.put("admob_banner_keys", "ca-banner@1");
        c.put("bytedance_banner_keys", "5001@9001@1");
        c.put("admob_interstitial_keys", "ca-interstitial@1");
        c.put("bytedance_carousel_keys", "5001@9002@1");
        c.put("admob_flow_keys", "ca-flow@1");
        c.put("bytedance_area_keys", "5001@9003@1");
        c.put("admob_reward_keys", "ca-reward@1");
        c.put("interstitial_interval", 3000);
    }

    private ActivityController<VKWelcomeActivity> launchAndAgree() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), VKWelcomeActivity.class.getName());
        // Builds the welcome screen from a launcher intent, as a home-screen tap would send.
        ActivityController<VKWelcomeActivity> controller = Robolectric.buildActivity(VKWelcomeActivity.class, launcher).setup();
        // The agreement dialog shows only until APP_USER_AGREEMENT is stored, so later launches in
        // the same test skip it.
        if (!PreferenceStore.getInstance(app()).getBoolean("APP_USER_AGREEMENT", false)) {
            assertTrue("the agreement dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()));
            Dialog agreement = ShadowDialog.getLatestDialog();
            ((CheckBox) agreement.findViewById(ViewIds2.cb_agree_protocol)).setChecked(true);
            agreement.findViewById(ViewIds2.btn_agree).performClick();
        }
        return controller;
    }

    /** Launcher → agreement → status → splash; returns the main screen's intent (welcome kept). */
    private Intent passWelcome() {
        welcome = launchAndAgree();
        // Waits until the welcome screen starts its next screen, then takes that intent off the
        // queue and returns it.
        assertTrue("the welcome screen goes on", waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null));
        return shadowOf(welcome.get()).getNextStartedActivity();
    }

    private VKMainActivity startToMain() {
        // Builds the main screen from the intent the welcome screen started.
        return Robolectric.buildActivity(VKMainActivity.class, passWelcome()).setup().get();
    }

    private static Dialog latestDialog(String text) {
        // Polls until the latest dialog is showing and one of its TextViews holds exactly this
        // text, then returns that dialog.
        assertTrue("a dialog with \"" + text + "\"", waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        }));
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(View view) {
        // Walks the view tree depth-first and collects the text of every TextView, buttons
        // included.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Runs the main looper's clock forward (delayed posts of the screens). */
    private static void advance(long millis) {
        // idleFor runs every main-looper task that falls due within this time, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> startedScreens() {
        List<String> out = new ArrayList<>();
        Intent next;
        // Drains the whole queue of started activities. Intents without a component, such as
        // choosers, are skipped.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) out.add(next.getComponent().getClassName());
        }
        return out;
    }

    private static List<Class<?>> classes(List<?> list) {
        List<Class<?>> out = new ArrayList<>();
        // Only the runtime classes are compared, so the order of the list matters but the
        // instances don't.
        for (Object o : list) out.add(o.getClass());
        return out;
    }

    private static JSONObject promo(int type, String title, String pkgName, String linkUrl) {
        // Builds one recommended-app entry, with null for any field the type doesn't use.
        JSONObject item = new JSONObject();
        item.put("type", type);
        item.put("title", title);
        item.put("pkgName", pkgName);
        item.put("linkUrl", linkUrl);
        return item;
    }

    private static VKAccountCenterActivity openAccountCentre(VKMainActivity main) {
        // Clicking the account view on the main screen starts the account centre.
        main.findViewById(ViewIds.v_account).performClick();
        return open(VKAccountCenterActivity.class);
    }

    /** Taps the row or button that shows the text. */
    private static void clickText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Views are measured and laid out at 1080 by 1920 before the search, so the rows have real
        // sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View view = TestSupport.find(root, text);
        assertNotNull("\"" + text + "\" shows", view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // Lets the click's posted work run before the caller goes on.
        idle(100);
    }

    /** What deleting the folder frees: its files and each non-empty folder's own entry. */
    private static long sizeOf(File file) {
        // A file counts its length. An empty or unreadable folder counts 0. A non-empty folder
        // counts its own length plus its children's, so one 3000-byte file in a folder gives the
        // folder's length plus 3000.
        if (!file.isDirectory()) return file.length();
        File[] children = file.listFiles();
        if (children == null || children.length == 0) return 0;
        long size = file.length();
        for (File child : children) size += sizeOf(child);
        return size;
    }

    /** WebView as Robolectric shadows it, also keeping what postUrl sends. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, so a test reads the last post after the screen made it. Each call overwrites the
         * previous one.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostRecordingWebView.url = url;
            // The body is decoded as UTF-8 so a test can search it as text.
            PostRecordingWebView.data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** The app as it starts on a phone that still holds the export folders of older versions. */
    public static class LegacyFoldersApp extends VKApp {
        @Override
        public void onCreate() {
            // The old folders are filled before super.onCreate, because the app moves them during
            // its own startup.
            try {
                File internal = new File(getFilesDir(), "Video_Compression_Kit/old/clip.mp4");
                File external = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "视频水印工厂/older/clip.mp4");
                internal.getParentFile().mkdirs();
                external.getParentFile().mkdirs();
                Files.write(internal.toPath(), new byte[5]);
                Files.write(external.toPath(), new byte[7]);
            } catch (Exception e) {
                // Any I/O failure here ends the app's start, which fails the test at once.
                throw new RuntimeException(e);
            }
            super.onCreate();
        }
    }

    /** UMP's consent information, keeping who asked and with what; the answer never comes, as the code ignores it. */
    @Implements(ConsentInformation.class)
    public static class ConsentRecorder {
        /**
         * Static lists persist beyond a single call, so a test must clear them before it uses
         * them.
         */
        static final List<Activity> askedFrom = new ArrayList<>();
        static ConsentRequestParameters params;

        @Implementation
        protected void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener success, ConsentInformation.OnConsentInfoUpdateFailureListener failure) {
            askedFrom.add(activity);
            ConsentRecorder.params = params;
        }
    }

    /** The WeChat SDK as if WeChat were installed, keeping the requests the app sends it. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10")
    public static class InstalledWeChat {
        static final List<BaseReq> sent = new ArrayList<>();

        @Implementation
        protected boolean isWXAppInstalled() {
            // Reports WeChat as installed, so the app sends its request instead of falling back.
            return true;
        }

        @Implementation
        protected boolean sendReq(BaseReq req) {
            // Keeps every request in order of sending and reports each one as sent.
            sent.add(req);
            return true;
        }
    }

    /** Hears what AnalyticsManager hands to its trackers. */
    static class Recorder implements AnalyticsPlugin {
        /**
         * All three lists are synchronized because trackers may be called from threads other than
         * the test's.
         */
        final List<String> names = Collections.synchronizedList(new ArrayList<>());
        final List<String> errors = Collections.synchronizedList(new ArrayList<>());
        final List<String> lifecycle = Collections.synchronizedList(new ArrayList<>());

        boolean has(String name) {
            return names.contains(name);
        }

        boolean hasPrefix(String prefix) {
            // Iterating a synchronized list requires holding its lock, or another thread's add
            // could break the loop.
            synchronized (names) {
                for (String n : names) if (n.startsWith(prefix)) return true;
            }
            return false;
        }

        void clear() {
            // Clears only the event names. Errors and lifecycle steps stay for the whole test.
            names.clear();
        }

        @Override public void init(Context context) { }
        @Override public void initFromConfig(Context context, JSONObject config) { }
        /**
         * Each lifecycle step is stored as the screen's simple class name, a space and the step,
         * which is the form the lifecycle test cuts apart.
         */
        @Override public void onActivityCreated(Activity activity) { lifecycle.add(activity.getClass().getSimpleName() + " created"); }
        @Override public void onActivityStarted(Activity activity) { lifecycle.add(activity.getClass().getSimpleName() + " started"); }
        @Override public void onActivityResumed(Activity activity) { lifecycle.add(activity.getClass().getSimpleName() + " resumed"); }
        @Override public void onActivityPaused(Activity activity) { lifecycle.add(activity.getClass().getSimpleName() + " paused"); }
        @Override public void onActivityStopped(Activity activity) { lifecycle.add(activity.getClass().getSimpleName() + " stopped"); }
        @Override public void onActivityDestroyed(Activity activity) { lifecycle.add(activity.getClass().getSimpleName() + " destroyed"); }
        @Override public void trackEvent(Context context, String eventName) { names.add(eventName); }
        /**
         * Only trackError is recorded; both reportError calls are ignored.
         */
        @Override public void reportError(Context context, String name, String errMsg) { }
        @Override public void reportError(Context context, String name, Throwable throwable) { }
        @Override public void trackError(Context context, String errName, String errMsg, boolean unCheck, AdCallback callback) {
            // Keeps the error name only, so a saved crash is checked by its name alone.
            errors.add(errName);
        }
    }
}
