/*
 * Gives the app's screens shared behaviour on top of the ad-enabled base activity. It reports
 * analytics checkpoints and routes the account and VIP menu items. It launches the file picker and
 * the online font picker under request codes that onActivityResult maps back to onFilePickResult
 * or a stored callback. On every resume it sends the user back to the welcome screen when the app
 * is not paused, and it requests an interstitial.
 */
package com.garrolix.videokit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.garrolix.libs.android.common.activity.FileLibraryActivity;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.activity.AdFeedbackTucaoActivity;
import com.garrolix.libs.android.plugins.activity.AdFileLibraryActivity;
import com.garrolix.libs.android.plugins.activity.AdMediaMaterialLibrayActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;
import com.garrolix.videokit.VKApp;

import java.util.List;
import java.util.Set;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.AdCallback;
import unnamed.AnalyticsManager;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ViewIds;

public abstract class BaseAppCompatActivity extends AdAppCompatActivity {
    /**
     * These request codes decide where onActivityResult sends a result; any other code goes to
     * super.
     */
    public static final int REQUEST_CODE_PICK_FILES = 101;
    public static final int REQUEST_CODE_PICK_ONLINE_FONT = 102;

    /**
     * Set by pickOnlineFont and never cleared, so a later font result reuses the last callback.
     */
    private AdCallback onLoadOnlineFontCallback = null;

    public static void checkPoint(Context context, String eventId) {
        // The event id is mapped through StorageHelper.resolveEvent before it is reported.
        String fixEventId = StorageHelper.resolveEvent(eventId);
        AnalyticsManager.getInstance().notifyAppStart(context, fixEventId);
    }

    public static String encryptCmd(String cmd) {
        return ScriptEncoder.encrypt(cmd);
    }

    @Override
    public void toGetMorePoints() {
        onAccountCenter();
    }

    public void feedback() {
        // Does nothing when the app key is blank.
        if (StringUtils.isNotBlank(app.getAppKey())) {
            AdFeedbackTucaoActivity.launch(this,app.getAppKey(),getString(StringRes.feedback_title),""+getApp().getChannelId());
        }
    }

    @Override
    public void onAccountCenter() {
        startActivity(new Intent(this, VKAccountCenterActivity.class));
        BaseAppCompatActivity.checkPoint(getApp(),"point_116");
    }

    public void sendEmail() {
        super.sendEmail(getString(StringRes.feedback_email),getString(StringRes.email_subject),"");
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the app is not paused, any screen except the welcome screen opens the welcome
        // screen and finishes itself; showInterstitial still runs in both cases.
        if (!getApp().isPaused() && !getClass().equals(VKWelcomeActivity.class)) {
            // 重入程序
            startActivity(new Intent(this, VKWelcomeActivity.class));
            finish();
        }
        showInterstitial();
    }

    @Override
    public VKApp getApp() {
        return (VKApp) super.getApp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returns true for the two ids handled here; any other id is passed to super.
        if (itemId == ViewIds.action_account) {
            onAccountCenter();
        } else if (itemId == ViewIds.action_vip) {
            startActivity(new Intent(this, UnifyPayVipActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void pickFiles(String[] patterns, int maxCount) {
        // The picker opens at the kit directory, and its result comes back through
        // onActivityResult to onFilePickResult.
        AdFileLibraryActivity.launchPicker(this, StorageHelper.getKitDir(getApp()), patterns, maxCount, REQUEST_CODE_PICK_FILES);
    }

    public void pickFiles(Set<String> patterns, int maxCount) {
        pickFiles(patterns.toArray(new String[0]), maxCount);
    }

    /**
     * Empty by default for subclasses to override; on cancel or missing data, filePaths is null.
     */
    public void onFilePickResult(boolean success, String[] filePaths) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_FILES) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> filePathSet = FileLibraryActivity.readSelectedFiles(data);
                onFilePickResult(true, filePathSet.toArray(new String[0]));
            } else {
                onFilePickResult(false, null);
            }
        } else if (requestCode == REQUEST_CODE_PICK_ONLINE_FONT) {
            // If no callback was stored, the font result is dropped.
            if (onLoadOnlineFontCallback != null){
                if (resultCode == RESULT_OK && data != null) {
                    List<String> filePathSet = AdMediaMaterialLibrayActivity.getSelectedFiles(data);
                    onLoadOnlineFontCallback.onResult(true, filePathSet.toArray(new String[0]));
                } else {
                    onLoadOnlineFontCallback.onResult(false, null);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public SQLiteDatabase getDb() {
        return getApp().getDatabase();
    }

    public View getContentRootView() {
        return getView(ViewIds.content_root);
    }

    public void pickOnlineFont(AdCallback onLoadOnlineFontCallback){
        this.onLoadOnlineFontCallback = onLoadOnlineFontCallback;
        // The result returns under REQUEST_CODE_PICK_ONLINE_FONT and is passed to the callback
        // stored just before.
        AdMediaMaterialLibrayActivity.start(this,5,REQUEST_CODE_PICK_ONLINE_FONT);
    }

    public boolean isGoogleChannel(){
        return getApp().getChannelId() == 112001;
    }
}
