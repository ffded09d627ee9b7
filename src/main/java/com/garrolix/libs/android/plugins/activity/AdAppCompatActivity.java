/*
 * Base activity that ties ad display, analytics and stats tracking to each lifecycle step, and
 * gives subclasses helpers for VIP-gated ads, point checks and deductions, login, network and
 * version checks, and APK downloads. Subclasses put their setup in onActivityCreated, which runs
 * only after the managers have seen this activity and the app and loading dialog fields are set.
 * Most ad helpers skip VIP users unless a need or force flag says otherwise. The run-on helpers
 * chain checks (ticket, then version, then network, then the caller's Runnable) and move work onto
 * the UI thread. The APK path probes storage, may queue its work behind a permission request, and
 * resumes it in onRequestPermissionsResult.
 */
package com.garrolix.libs.android.plugins.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AdCallback;
import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.AppCallback;
import unnamed.AppInfo;
import unnamed.BaseApplication;
import unnamed.DeviceUtils;
import unnamed.AnalyticsManager;
import unnamed.FileNameUtils;
import unnamed.FileUtils;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.ScriptEncoder;
import unnamed.StatsManager;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.TaskScheduler;
import unnamed.TicketCallback;

/**
 * 带广告的 Activity， 并且有各种判断处理
 */
public abstract class AdAppCompatActivity extends BaseAppCompatActivity implements AppCallback {

    /**
     * Request code linking the requestPermissions call in runOnWriteApkPermission to the branch in
     * onRequestPermissionsResult; if the two drift apart, the queued runnable is never run.
     */
    private static final int REQUEST_CODE_WRITE_FILE_RUNNABLE = 88;
    /**
     * Assigned in onCreate from getApplication(); it is null before that, so getApp() and the VIP
     * and score helpers must not run earlier.
     */
    protected BaseApplication app = null;
    private LoadingDialog adLoadingDialog = null;
    /**
     * Set by showInterstitialNextResume and used once by onResume, which clears it after showing
     * the ad.
     */
    private boolean interstitialWhenResume = false;
    /**
     * Set by the first showTimerInterstitial(long) call and never reset, so later calls on the
     * same instance do not start a second delayed chain.
     */
    private boolean timerInterstitialStarted = false;

    /**
     * Action waiting on the storage permission dialog; it runs and is cleared only when the
     * permission is granted, and stays in place after a denial.
     */
    private Runnable apkPermissionRunnable = null;

    /**
     * Final, so subclasses cannot reorder setup; their code goes in onActivityCreated, which is
     * called last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplication();
        adLoadingDialog = new LoadingDialog(this);

        AdManager.getInstance().init(this);
        AdManager.getInstance().release(this);

        AnalyticsManager.getInstance().onActivityCreated(this);

        StatsManager.getInstance().register(this);

        onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AdManager.getInstance().destroy(this);
        AdManager.getInstance().release(this);

        AnalyticsManager.getInstance().onActivityDestroyed(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        AdManager.getInstance().pause(this);

        AnalyticsManager.getInstance().onActivityPaused(this);

        // The connectivity receiver lives only between onResume and onPause, so network alerts
        // appear only for the visible screen; each pause unregisters what the matching resume
        // registered.
        unregisterNetworkReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        AdManager.getInstance().resume(this);

        AnalyticsManager.getInstance().onActivityResumed(this);

        registerNetworkReceiver();

        // Shown with need and force both true, so a queued interstitial appears even for a VIP;
        // the VIP filter was already applied when it was queued. For example,
        // showInterstitialNextResume() called by a VIP leaves the flag false, so nothing shows
        // here.
        if (interstitialWhenResume) {
            showInterstitial(true, true);
            interstitialWhenResume = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AdManager.getInstance().start(this);

        AnalyticsManager.getInstance().onActivityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        AdManager.getInstance().stop(this);

        AnalyticsManager.getInstance().onActivityStopped(this);
    }

    @Override
    public void onBackPressedCompaitble() {
        // AdManager gets the first chance at the back press, and the default behaviour runs only
        // when it reports that it did not handle it.
        if (!AdManager.getInstance().handleBackPressed(this)) {
            super.onBackPressedCompaitble();
        }
    }

    /**
     * force=true queues the ad whatever the VIP status; force=false queues it only for non-VIP
     * users.
     */
    public void showInterstitialNextResume(boolean force) {
        if (force || !isVip()) {
            interstitialWhenResume = true;
        }
    }

    public void showInterstitialNextResume() {
        showInterstitialNextResume(false);
    }

    public abstract void onActivityCreated(Bundle savedInstanceState);

    public BaseApplication getApp() {
        return app;
    }

    /**
     * Returns nothing; when DeviceUtils.sendEmail reports failure, the user sees a toast instead.
     */
    public void sendEmail(String email, String header, String body) {
        if (!DeviceUtils.sendEmail(this, email, header, body)) {
            toast(StringRes3.sendEmailFailed);
        }
    }

    /**
     * The key is appended to the deep link without encoding; returns false instead of throwing
     * when startActivity fails, so the caller can fall back.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern as joinQQGroup: the number is appended unencoded, and the result is false when
     * the chat intent cannot be started.
     */
    public boolean chatWithQq(String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void downloadApp(String app_url) {
        if (StringUtils.isEmpty(app_url)) {
            runOnSafeUiThread(() -> DeviceUtils.openMarket(this));
        } else if (app_url.toLowerCase().trim().startsWith("https://api.vendor.example/s/") || app_url.toLowerCase().trim().startsWith("http://api.vendor.example/s/")) {
            DeviceUtils.openUrl(this, app_url);
        } else {
            runOnWriteApkPermission(() -> downloadApk(app_url));
        }
    }

    /**
     * Saves into a fixed subfolder of the public Downloads directory, naming the file from
     * FileNameUtils.getFileName of the URL plus the extension decoded by ScriptEncoder. It shows
     * the progress dialog before starting and hands the transfer to an ApkDownloadListener bound
     * to this activity.
     */
    public final void downloadApk(String apaUrl) {
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/vendor/apks");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        showProgressDialog();

        String ext = ScriptEncoder.decode("LmFwaw==");
        File destFile = new File(saveDir.getAbsolutePath() + "/" + FileNameUtils.getFileName(apaUrl) + ext);
        // delete an existing file, or fall back to a numbered name
        for (int i = 0; i < 100; i++) {
            // Each pass first tries to delete the current candidate and uses it once it is gone.
            // Otherwise the next candidate becomes name_NN, with i zero-padded to two digits: base
            // exists and will not delete, so i=0 tries name_00, i=1 deletes or replaces name_00,
            // and so on. After 100 passes, destFile is the last candidate whether or not it still
            // exists.
            if (destFile.exists()) {
                try {
                    if (destFile.delete()) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!destFile.exists()) {
                break;
            } else {
                destFile = new File(StringUtils.format("%s/%s_%02d%s", saveDir.getAbsolutePath(), FileNameUtils.getFileName(apaUrl), i, ext));
            }
        }
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AppInfo.getUserAgent());

        HttpClient.download(apaUrl, headers, destFile, true, false, new ApkDownloadListener(this));
    }

    /**
     * True when neither the mobile nor the Wi-Fi network reports itself connected; no other
     * transport types are queried, so a device online only through them counts as offline here.
     */
    public boolean notNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return !((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected()));
    }

    /**
     * A broadcast with no intent or no action also triggers checkNetwork, so it is handled like a
     * connectivity change.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                checkNetwork();
                return;
            }
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    checkNetwork();
                    break;
            }
        }
    };

    /**
     * Called from every onResume and undone in onPause, so registrations never pile up across
     * resumes.
     */
    public final void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    public final void unregisterNetworkReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Does nothing while online. Each offline check reports "network_close" to analytics, and the
     * alert's retry button calls this method again, so the dialog returns until a connection is
     * found.
     */
    public final void checkNetwork() {
        if (notNetwork()) {
            AnalyticsManager.getInstance().notifyAppStart(AdAppCompatActivity.this, "network_close");
            alert(StringRes3.alertTitle, StringRes3.networkUnavailable, StringRes3.retry, (d, i) -> checkNetwork());
        }
    }

    /**
     * The exit button finishes this activity and those below it in the same task through
     * ActivityCompat.finishAffinity.
     */
    @Override
    public void showErrorDialogAndExit(String msg) {
        alert(getString(StringRes3.alertTitle), msg, getString(StringRes3.exit), (d, w) -> {
            ActivityCompat.finishAffinity(this);
        });
    }

    @Override
    public void showErrorDialogAndExit(int resid) {
        showErrorDialogAndExit(getString(resid));
    }

    /**
     * need=true skips the VIP check, and force is always passed as true.
     */
    public void showInterstitialForce(boolean need) {
        showInterstitial(need, true);
    }

    /**
     * need=true shows the ad even for a VIP; force is passed unchanged to
     * AdManager.showInterstitialAd on the UI thread.
     */
    public void showInterstitial(boolean need, boolean force) {
        if (need || !isVip()) {
            runOnSafeUiThread(() -> AdManager.getInstance().showInterstitialAd(this, force));
        }
    }

    public void showInterstitial() {
        showInterstitial(false, false);
    }

    /**
     * Shows an ad, then reschedules itself with the same need flag. If the app extra JSON holds
     * "interstitial_interval", that value replaces the argument on every round: called with 60000
     * while the extra holds 30000, the next ad comes after 30000 ms. An interval of zero or less,
     * or a finished activity, ends the chain. The delay is cast to int, so values beyond
     * Integer.MAX_VALUE ms change when cast.
     */
    public void showTimerInterstitial(long interval, boolean need) {
        if (need || !isVip()) {
            showInterstitial(need, false);
        }
        if (getApp().getExtra().containsKey("interstitial_interval")) {
            interval = getApp().getExtra().getLongValue("interstitial_interval");
        }
        // schedule the next interstitial while the activity is alive
        if (!isFinished && interval > 0L) {
            long delay = interval;
            TaskScheduler.postDelayed(() -> showTimerInterstitial(delay, need), (int) delay);
        }
    }

    public void showTimerInterstitial(long interval) {
        // One timed chain a screen, however often it resumes.
        if (timerInterstitialStarted) return;
        timerInterstitialStarted = true;
        showTimerInterstitial(interval, false);
    }

    /**
     * The need flag shows the ad even for a VIP; the same pattern repeats below. showFlowAd calls
     * AdManager.showAreaAd, and showAreaAd calls AdManager.showNativeAd, so the method names here
     * do not match the AdManager calls one to one.
     */
    public void showBanner(ViewGroup adLayout, boolean need) {
        if (need || !isVip()) {
            runOnSafeUiThread(() -> AdManager.getInstance().showBannerAd(this, adLayout));
        }
    }

    public void showBanner(ViewGroup adLayout) {
        showBanner(adLayout, false);
    }

    public void showFlowAd(ViewGroup adLayout, boolean need) {
        if (need || !isVip()) {
            runOnSafeUiThread(() -> AdManager.getInstance().showAreaAd(this, adLayout));
        }
    }

    public void showFlowAd(ViewGroup adLayout) {
        showFlowAd(adLayout, false);
    }

    public void showCarouselAd(ViewGroup adLayout, boolean need) {
        if (need || !isVip()) {
            runOnSafeUiThread(() -> AdManager.getInstance().showCarouselAd(this, adLayout));
        }
    }

    public void showCarouselAd(ViewGroup adLayout) {
        showCarouselAd(adLayout, false);
    }

    public void showAreaAd(ViewGroup adLayout, boolean need) {
        if (need || !isVip()) {
            runOnSafeUiThread(() -> AdManager.getInstance().showNativeAd(this, adLayout));
        }
    }

    public void showAreaAd(ViewGroup adLayout) {
        showAreaAd(adLayout, false);
    }

    /**
     * False whenever the app has no ad config, so a user without a loaded config is treated as
     * non-VIP.
     */
    public boolean isVip() {
        AdConfig adConfig = getApp().getAdConfig();
        return adConfig != null && adConfig.isVip();
    }

    /**
     * True for features that need no VIP, otherwise whatever isVip returns; since featureNeedVip
     * is false outside debug mode, there every feature passes.
     */
    public boolean hasFeatureAuth(String featureKey) {
        if (!featureNeedVip(featureKey)) {
            return true;
        }
        return isVip();
    }

    /**
     * Outside debug mode this always returns true, so only debug builds compare points; call the
     * Force variants to check regardless of that switch.
     */
    public boolean scoreEnough(String featureKey) {
        if (getApp().isDebug()) {
            return scoreEnoughForce(featureKey);
        }
        return true;
    }

    public boolean scoreNotEnough(String featureKey) {
        return !scoreEnough(featureKey);
    }

    public boolean scoreEnough(String featureKey, boolean justCheckMember) {
        if (getApp().isDebug()) {
            return scoreEnoughForce(featureKey, justCheckMember);
        } else {
            return true;
        }
    }

    public boolean scoreEnoughForce(String featureKey) {
        return scoreEnoughForce(featureKey, false);
    }

    public boolean scoreNotEnoughForce(String featureKey) {
        return !scoreEnoughForce(featureKey);
    }

    /**
     * Reads the required amount from the app extra JSON under featureKey; a missing key gives
     * null, which passes.
     */
    public boolean scoreEnoughForce(String featureKey, boolean justCheckMember) {
        Integer amount = app.getExtra().getInteger(featureKey);
        return scoreEnoughForce(amount, justCheckMember);
    }

    /**
     * Rules, in order: a null or non-positive amount passes; a VIP passes unless justCheckMember
     * is set; a missing ad config fails; otherwise the cached score must be at least the amount.
     * For example, amount 10 with score 8 or a null score fails, and with score 10 it passes.
     */
    public boolean scoreEnoughForce(Integer amount, boolean justCheckMember) {
        if (amount != null && amount > 0) {
            if (!justCheckMember && isVip()) {
                return true;
            }
            if (getApp().isAdConfigMissing()) {
                return false;
            }
            AdConfig ac = getApp().getAdConfig();
            Integer score = ac.getScore();
            if (score == null || score < amount) {
                return false;
            }
        }
        return true;
    }

    /**
     * A feature needs VIP only in debug mode and only when the extra JSON holds true for the key;
     * a null extra, a missing key or a release build gives false.
     */
    public boolean featureNeedVip(String featureKey) {
        JSONObject joExtra = getApp().getExtra();
        if (getApp().isDebug()) {
            if (joExtra == null) {
                return false;
            }
            return joExtra.getBooleanValue(featureKey);
        }
        return false;
    }

    /**
     * tryAgain forces a deduction even for a VIP. A VIP otherwise, or a feature with no positive
     * cost, gets onResult(true, 0) at once, without contacting AccountManager. An empty reason is
     * replaced with the default Chinese label. A null callback is skipped in the local branches
     * but passed as is to deductScore.
     */
    public void asyncDeductFeatureScore(String featureKey, String reason, boolean tryAgain, AdCallback callback) {
        if (tryAgain || !isVip()) {
            Integer amount = app.getExtra().getInteger(featureKey);
            if (amount != null && amount > 0) {
                if (StringUtils.isEmpty(reason)) {
                    reason = "功能扣除积分";
                }
                AccountManager.getInstance().deductScore(getApp(), amount, reason, callback);
            } else {
                if (callback != null) {
                    callback.onResult(true, 0);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(true, 0);
            }
        }
    }

    public void asyncDeductFeatureScore(String featureKey, String reason) {
        asyncDeductFeatureScore(featureKey, reason, false, null);
    }

    /**
     * Both the message update and show() run through runOnSafeUiThread, so this may be called from
     * a background thread.
     */
    @Override
    public void showProgressDialog(String msg) {
        runOnSafeUiThread(() -> {
            adLoadingDialog.setMessage(msg);
            adLoadingDialog.show();
        });
    }

    /**
     * Dismisses the base class dialog and then this class's loading dialog, so either kind of
     * progress display is cleared.
     */
    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
        runOnSafeUiThread(adLoadingDialog::dismiss);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without an ad config, clears any progress dialog and prompts for login instead of fetching.
     * Otherwise the ticket goes through the version and network checks on the UI thread before
     * reaching the callback; if the app is outdated or the user stays offline, the callback is not
     * called.
     */
    public void runOnTicketUiThread(TicketCallback callback) {
        if (getApp().isAdConfigMissing()) {
            hideProgressDialog();
            alertNeedLogin();
            return;
        }
        AccountManager.getInstance().fetchTicket(getApp(), (ticket) -> runOnVersionSafeUiThread(() -> {
            if (callback != null) {
                callback.onTicket(ticket);
            }
        }));
    }

    /**
     * Same ticket fetch without the version and network checks or a thread switch; the callback is
     * invoked directly from fetchTicket's callback.
     */
    public void runOnTicketNoUiThread(TicketCallback callback) {
        if (getApp().isAdConfigMissing()) {
            hideProgressDialog();
            alertNeedLogin();
            return;
        }
        AccountManager.getInstance().fetchTicket(getApp(), (ticket) -> {
            if (callback != null) {
                callback.onTicket(ticket);
            }
        });
    }

    public void alertNeedLogin() {
        alert(StringRes3.noticeTitle, StringRes3.needLogin, StringRes3.toLogin, (d, w) -> AccountManager.getInstance().openLoginActivity(AdAppCompatActivity.this), StringRes3.cancel);
    }

    public void alertNeedVip() {
        alert(StringRes3.alertTitle, StringRes3.needVip, StringRes3.openVip, (d, w) -> startActivity(new Intent(AdAppCompatActivity.this, UnifyPayVipActivity.class)), StringRes3.cancel);
    }

    public void alertNeedScore() {
        alertNeedScore(null, false);
    }

    public void alertNeedScore(Integer amount) {
        alertNeedScore(amount, false);
    }

    public void alertNeedScore(String featureKey) {
        Integer amount = app.getExtra().getInteger(featureKey);
        alertNeedScore(amount, false);
    }

    /**
     * Chooses the message: no amount gives the generic text; an amount gives needScoreMessage
     * formatted with it; justCheckMember switches to needScoreForceMessage. The confirm button
     * opens toGetMorePoints.
     */
    public void alertNeedScore(Integer amount, boolean justCheckMember) {
        String title = getString(StringRes3.scoreNotEnoughTitle);
        String msg = getString(StringRes3.scoreNotEnoughMessage);
        if (amount != null) {
            msg = getString(StringRes3.needScoreMessage, amount);
            if (justCheckMember) {
                msg = getString(StringRes3.needScoreForceMessage, amount);
            }
        }
        String okTxt = getString(StringRes3.getMorePoints);
        String cancelTxt = getString(StringRes3.later);

        alert(title, msg, okTxt, (d, w) -> toGetMorePoints(), cancelTxt);
    }

    public void onAccountCenter() {
        throw new RuntimeException("onAccountCenter not implement");
    }

    /**
     * Builds the menu at runtime. labels and listeners are parallel lists filled in pairs, so the
     * index w that setItems reports picks the matching listener; adding to one list without the
     * other would send taps to the wrong action. With no ad config, a login prompt appears
     * instead. The VIP and reward-ad items appear only in debug mode, the reward item also needs
     * the extra flag and an available reward ad, the bind item appears only for unbound accounts,
     * and cancel is always last.
     */
    public void toGetMorePoints() {
        AdConfig adConfig = getApp().getAdConfig();
        if (adConfig == null) {
            alertNeedLogin();
            return;
        }
        List<String> labels = new ArrayList<>();
        List<DialogInterface.OnClickListener> listeners = new ArrayList<>();
        if (app.isDebug()) {
            labels.add(getString(StringRes3.buyVip));
            listeners.add((d, w) -> startActivity(new Intent(AdAppCompatActivity.this, UnifyPayVipActivity.class)));
        }
        if (app.isDebug() && app.getExtra().getBooleanValue("reward_ad_score_enable") && AdManager.getInstance().hasReward()) {
            labels.add(getString(StringRes3.watchAdForScore, "" + adConfig.getRewardAdScore()));
            listeners.add((d, w) -> {
                // The progress dialog is shown before the reward video is requested; the reward
                // flow itself goes through ScoreRewardAdListener.
                showProgressDialog(StringRes3.loadingAd);
                AdManager.getInstance().showRewardVideo(AdAppCompatActivity.this, new ScoreRewardAdListener(AdAppCompatActivity.this));
            });
        }
        if (!adConfig.isAccountBound()) {
            labels.add(getString(StringRes3.accountCenterScore, "" + adConfig.getBindScore()));
            listeners.add((d, w) -> onAccountCenter());
        }
        labels.add(getString(StringRes3.cancel));
        listeners.add((d, w) -> {
        });
        runOnSafeUiThread(() -> {
            String[] labelsArray = labels.toArray(new String[0]);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(AdAppCompatActivity.this);
            builder2.setTitle(StringRes3.morePointsTitle);
            builder2.setItems(labelsArray, (d, w) -> listeners.get(w).onClick(d, w));
            builder2.create().show();
        });
    }

    /**
     * Runs the runnable on the UI thread only while online; offline, it shows an alert whose retry
     * button repeats the whole check with the same runnable.
     */
    public void runOnNetworkSafeUiThread(Runnable runnable) {
        runOnSafeUiThread(() -> {
            if (notNetwork()) {
                alert(StringRes3.alertTitle, StringRes3.networkUnavailable, StringRes3.retry, (d, i) -> runOnNetworkSafeUiThread(runnable));
            } else {
                runnable.run();
            }
        });
    }

    /**
     * Checks the version first, then the network. The update button passes getRegion() to
     * downloadApp as the URL, so an empty value opens the store page. Choosing not to update
     * leaves the runnable unrun.
     */
    public void runOnVersionSafeUiThread(Runnable runnable) {
        runOnSafeUiThread(() -> {
            if (app.isVersionOutdated()) {
                alert(StringRes3.newVersionTitle, StringRes3.newVersionMessage, StringRes3.update, (d, i) -> {
                    downloadApp(getApp().getRegion());
                }, StringRes3.notUpdate);
            } else {
                runOnNetworkSafeUiThread(runnable);
            }
        });
    }

    /**
     * For a positive amount, the runnable runs only after the deduction succeeds; on failure,
     * given1 is read as an Integer error code to choose the message. A null or non-positive amount
     * runs the runnable at once without deducting.
     */
    public void runOnScoreDeductedUiThread(Integer amount, String reason, Runnable runnable) {
        if (amount != null && amount > 0) {
            AccountManager.getInstance().deductScore(getApp(), amount, reason, (given0, given1) -> {
                if (given0) {
                    runOnSafeUiThread(runnable);
                    return;
                }
                // 100003: not enough points, 100008: not logged in
                Integer code = (Integer) given1;
                if (code == 100003) {
                    alert(getString(StringRes3.scoreNotEnoughTitle), getString(StringRes3.needScoreForceMessage, amount), getString(StringRes3.getMorePoints), (d, w) -> toGetMorePoints(), getString(StringRes3.later));
                } else if (code == 100008) {
                    toastError(StringRes3.needLogin);
                    AccountManager.getInstance().openLoginActivity(this);
                } else {
                    toastError(StringRes3.deductScoreFailed);
                }
            });
            return;
        }
        runOnSafeUiThread(runnable);
    }

    /**
     * Outside debug mode, no points are checked and the runnable runs at once.
     */
    public void runOnScoreEnoughUiThread(Integer amount, Runnable runnable) {
        if (!getApp().isDebug()) {
            runOnSafeUiThread(runnable);
            return;
        }

        runOnScoreEnoughForceUiThread(amount, runnable);
    }

    /**
     * Unlike scoreEnoughForce, this refreshes the account from AccountManager before comparing and
     * ignores VIP status. A failed refresh or null config shows loadAccountFailed. For example,
     * amount 5 with a refreshed score of 5 runs the runnable, and a score of 4 shows the top-up
     * alert.
     */
    public void runOnScoreEnoughForceUiThread(Integer amount, Runnable runnable) {
        if (amount != null && amount > 0) {
            if (app.isAdConfigMissing()) {
                toastError(StringRes3.needLogin);
                AccountManager.getInstance().openLoginActivity(this);
                return;
            }
            AccountManager.getInstance().refreshAccountInfo(getApp(), (given0, given1) -> {
                AdConfig adConfig = (AdConfig) given1;
                if (given0 && adConfig != null) {
                    if (adConfig.getScore() == null || adConfig.getScore() < amount) {
                        alert(getString(StringRes3.scoreNotEnoughTitle), getString(StringRes3.needScoreForceMessage, amount), getString(StringRes3.getMorePoints), (d, w) -> toGetMorePoints(), getString(StringRes3.later));
                    } else {
                        runOnSafeUiThread(runnable);
                    }
                } else {
                    toastError(StringRes3.loadAccountFailed);
                }
            });
        } else {
            runOnSafeUiThread(runnable);
        }
    }

    /**
     * Probes a subfolder of the public Downloads directory named after the package by writing and
     * deleting a timestamped test file, and runs the action at once if that write worked.
     * Otherwise it queues the action and requests permission only below API 33 when the permission
     * is missing; on API 33 or later, or with the permission already granted, the action does not
     * run and no message appears.
     */
    public void runOnWriteApkPermission(Runnable runnable) {
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getPackageName() + "/apks");
        try {
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // probe whether the directory is writable without asking for permission
        File testFile = new File(saveDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".dat");
        boolean write_ok = false;
        try {
            write_ok = FileUtils.writeBytes("test".getBytes(), testFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.delete(testFile);
        if (write_ok) {
            runnable.run();
        } else {
            if ((Build.VERSION.SDK_INT < 33) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                apkPermissionRunnable = runnable;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_FILE_RUNNABLE);
            }
        }
    }

    /**
     * Reads the current permission state instead of grantResults. On a grant, the queued runnable
     * runs once and is cleared. On a denial, the user is offered the app's system settings page
     * and the runnable stays queued.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_FILE_RUNNABLE:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (apkPermissionRunnable != null) {
                        apkPermissionRunnable.run();
                        apkPermissionRunnable = null;
                    }
                } else {
                    alert(StringRes3.noticeTitle, StringRes3.storagePermissionDenied, StringRes3.openSettings, (d, w) -> {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, StringRes3.cancel);
                }
                break;
        }
    }

    @Override
    public void onPermissionSuccess() {
    }
}
