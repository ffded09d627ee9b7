package com.garrolix.videokit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.libs.android.plugins.activity.AdWelcomeActivity;
import com.garrolix.videokit.VKApp;

import java.io.File;
import java.util.Calendar;

import unnamed.AdWelcomePresenter;
import unnamed.AnimIds;
import unnamed.FileUtils;
import unnamed.FileUtilsAndroid;
import unnamed.Logger2;
import unnamed.LayoutRes;
import unnamed.StatusListener;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.TextToFileUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;
import unnamed.WelcomeView;

public class VKWelcomeActivity extends AdWelcomeActivity implements WelcomeView, FileUtilsAndroid.CopyCallback {
    public static final Logger2 log = Logger2.getLogger(VKWelcomeActivity.class);

    /**
     * These view references stay null until onActivityCreated looks them up, and getAdContainer
     * hands adContainer to the ad code.
     */
    public ViewGroup adContainer = null;
    public TextView progressText = null;
    public TextView copyrightText = null;
    public ImageView logoView = null;
    public ImageView splashImage = null;

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public StatusListener createPresenter() {
        return new AdWelcomePresenter(getApp(), this);
    }

    @Override
    public void skipAdForVip() {
        // With a launching intent, the intent is processed through ThreadUtils.execute rather than
        // inline, and any copy progress it causes reaches the views only through runOnSafeUiThread
        // in onProgress.
        Intent intent = getIntent();
        if (intent != null) {
            ThreadUtils.execute(() -> handleIntent(intent));
        } else {
            // Without an intent there is nothing to forward, so the main screen opens with both
            // extras null.
            openMainActivity(null, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before the getView lookups below, which search it for their ids.
        setContentView(LayoutRes.activity_welcome);

        adContainer = getView(ViewIds.ad_container);
        progressText = getView(ViewIds.tv_progress);
        copyrightText = getView(ViewIds.tv_copyright);
        logoView = getView(ViewIds.iv_logo);

        // 透明log
        Animation animation = AnimationUtils.loadAnimation(this, AnimIds.logo_fade);
        logoView.startAnimation(animation);

        // 版权
        Calendar calendar = Calendar.getInstance();
        String appName = ((VKApp) getApp()).getAppName2();
        String copyright = getString(StringRes.copyright, calendar.get(Calendar.YEAR) + "");
        if (StringUtils.isNotBlank(appName)) {
            copyright = appName + "\n" + copyright;
        }
        copyrightText.setText(copyright);
    }

    @Override
    public void onPermissionSuccess() {
        super.onPermissionSuccess();
        // StorageHelper is initialised only once the base class has handled permission success.
        StorageHelper.init(getApp());
    }

    @Override
    public void onProgress(Uri uri, File file, long current, long max) {
        // Example: 3 of 10 gives the text 3/10, which is then placed into the copy_progress
        // string.
        String text = StringUtils.format("%d/%d", current, max);
        runOnSafeUiThread(() -> progressText.setText(getString(StringRes.copy_progress, text)));
    }

    @Override
    public void onStart2(Uri uri, File file) {

    }

    @Override
    public void onFinish(boolean is_ok, Uri uri, File file) {

    }

    /**
     * keu carries a web address and kef a local file path, and both null means nothing was shared.
     * CLEAR_TOP clears any activities above an existing main activity, and finish() keeps the
     * welcome screen out of the back stack.
     */
    public final void openMainActivity(String keu, String kef) {
        Intent intent = new Intent(VKWelcomeActivity.this, VKMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEU", keu);
        intent.putExtra("KEF", kef);
        getApp().setPaused(true);
        startActivity(intent);
        finish();
    }

    /**
     * Prefers a directly resolvable existing path and otherwise copies the content into the cache.
     * If both fail, the main screen opens without a file.
     */
    public final void handleMediaUri(Uri mediaUri, String type) {
        String path = null;
        try {
            // 1，尝试从uri获取path
            path = FileUtilsAndroid.getFilePath(getApp(), mediaUri);
            // An empty result or a path that does not exist counts as no path, which sends the
            // method on to the copy step.
            if (!StringUtils.isNotEmpty(path) || !FileUtils.exists(path)) {
                path = null;
            }
        } catch (Exception e) {
            // An exception while resolving skips the copy attempt and opens the main screen
            // without a file.
            e.printStackTrace();
            openMainActivity(null, null);
            return;
        }

        if (StringUtils.isEmpty(path)) {
            // 2，尝试从uri复制文件
            String fileType = FileUtils.getExtension(type);
            if (StringUtils.isEmpty(fileType)) {
                fileType = "mkv";
            }
            if (!fileType.startsWith(".")) {
                fileType = "." + fileType;
            }
            File file = new File(getCacheDir().getAbsolutePath() + "/tmp_" + System.currentTimeMillis() + fileType);
            // copyToFile reports through this activity's CopyCallback methods, and only a true
            // result makes the copied file's path usable.
            boolean result = FileUtilsAndroid.copyToFile(getApp(), mediaUri, file, this);
            if (result) {
                path = file.getAbsolutePath();
            }
        }

        if (StringUtils.isEmpty(path)) {
            openMainActivity(null, null);
            return;
        }

        openMainActivity(null, path);
    }

    /**
     * Only SEND and VIEW intents that have both an action and a MIME type are acted on. Everything
     * else opens the main screen with no extras.
     */
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        if (StringUtils.isAnyEmpty(action, type)) {
            openMainActivity(null, null);
            return;
        }

        // Lower-casing and trimming let the prefix and substring checks below match regardless of
        // case or surrounding spaces.
        type = type.toLowerCase().trim();
        if (Intent.ACTION_SEND.equalsIgnoreCase(action)) {
            String ti = intent.getStringExtra(Intent.EXTRA_TITLE);
            String te = intent.getStringExtra(Intent.EXTRA_TEXT);
            Uri sw = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Video, audio and HLS playlist types count as media, so the EXTRA_STREAM Uri is
            // turned into a file instead of being searched for an address.
            if (type.startsWith("video/") || type.startsWith("audio/") || type.contains("vnd.apple.mpegurl") || type.contains("x-mpegurl")) {
                // 视频
                handleMediaUri(sw, type);
                return;
            }

            // A URL found in the title wins, and the text extra is searched only when the title
            // yields none.
            String url = null;
            if (StringUtils.isNotEmpty(ti)) {
                url = TextToFileUtils.extractUrl(ti);
            }

            if (StringUtils.isEmpty(url) && StringUtils.isNotEmpty(te)) {
                url = TextToFileUtils.extractUrl(te);
            }

            if (StringUtils.isNotEmpty(url)) {
                openMainActivity(url, null);
                return;
            }
        } else if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
            // 文件关联
            Uri data = intent.getData();
            if (data != null) {
                handleMediaUri(data, type);
                return;
            }
        }
        // Reached when a SEND has neither media nor an address, or a VIEW has no data Uri.
        openMainActivity(null, null);
    }
}
