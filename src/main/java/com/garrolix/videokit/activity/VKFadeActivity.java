/*
 * Lets the user choose whole-second fade-in and fade-out lengths for a video, preview them and
 * export a faded copy through FFmpeg scripts. Durations come from wheel dialogs, and a checkbox
 * turns the fade-out filter on or off. Both filter strings are rebuilt from the current fields
 * each time the preview script runs or an export starts. Media info from the loader supplies the
 * duration, which bounds the wheel choices and sets the fade-out start. Export checks login,
 * feature and score, runs on a background thread, writes to a temp file and copies it to the
 * export location.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;
import unnamed.WheelDialog;

/**
 * Listens to the media loader, which is created in onActivityCreated with this activity as
 * callback.
 */
public class VKFadeActivity extends LibXgmPlayerActivity implements ActivityListener {
    public static final Logger LOG6 = Logger.getLogger(VKFadeActivity.class);

    public ViewGroup bannerContainer = null;
    public View startButton = null;
    public TextView fadeInLabel = null;
    public TextView fadeOutLabel = null;
    public AppCompatCheckBox fadeOutCheckBox = null;

    public String filePath = null;

    public int viewW = 0;
    public int viewH = 0;

    /**
     * Centred on-screen rectangle of the video within the player surface, kept current by
     * fitPreviewRect.
     */
    public RectF rectCropArea = new RectF(0, 0, 0, 0);

    public HistoryManager presenter = null;

    public MediaInfo mi;

    /**
     * Pixel size of the first video stream, set in onMediaInfoLoaded; media with a zero or
     * negative size closes the screen.
     */
    public int videoInfoWidth = 0;
    public int videoInfoHeight = 0;

    /**
     * Fade lengths in whole seconds, each equal to the index picked in its wheel dialog; both
     * start at 0.
     */
    public double fadeInDuration = 0;
    public double fadeOutDuration = 0;

    /**
     * Controls only whether buildFadeOutFilter returns a filter; fadeOutDuration keeps its value
     * while this is false.
     */
    public boolean fadeOutEnabled = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the display on while previewing or exporting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.vk_activity_fade);
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(StringRes.video_fade);

        bannerContainer = getView(ViewIds.linearlayout_bannerad);
        fadeInLabel = getView(ViewIds.textview_fadein);
        fadeOutLabel = getView(ViewIds.textview_fadeout);
        fadeOutCheckBox = getView(ViewIds.checkbox_fadeout);
        startButton = getView(ViewIds.fa_btn_start);

        filePath = getIntent().getStringExtra("KVFP");
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            toastError(StringRes.file_not_exists_);
            finish();
            return;
        }

        fadeInLabel.setOnClickListener(v -> onFadeInClick(v));
        fadeOutLabel.setOnClickListener(v -> onFadeOutClick(v));
        // Toggling the checkbox changes the fade-out filter, so the preview is restarted to show
        // it.
        fadeOutCheckBox.setOnCheckedChangeListener((b, c) -> {
            fadeOutEnabled = c;
            updateUi();
            resetPlayback();
        });

        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::onExportClick));

        // Loading is asynchronous; results arrive in onMediaInfoLoaded. The labels are filled
        // right away with zero durations.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.loadMedia(filePath);
        updateUi();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts another delayed banner request, shown two seconds later.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSurfaceViewSizeChanged(int w, int h) {
        // Surface size and media info can arrive in either order; fitPreviewRect returns early
        // until both are known.
        super.onSurfaceViewSizeChanged(w, h);
        viewH = h;
        viewW = w;
        runOnSafeUiThread(() -> fitPreviewRect());
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.fl_player);
    }

    @Override
    public void onFramesLoaded(List frameList) {

    }

    @Override
    public void onAudioDataLoaded(List audioDataList) {

    }

    /**
     * Rejects media without a duration, a video stream or a positive frame size, then moves the
     * fit and label refresh onto the UI thread.
     */
    @Override
    public void onMediaInfoLoaded(MediaInfo mi) {
        if (mi == null || mi.getDuration() <= 0 || mi.getVideoStreams().size() <= 0) {
            toastError(StringRes.file_load_failed);
            finish();
            return;
        }

        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) mi.getVideoStreams().get(0);
        videoInfoWidth = vs.getWidth();
        videoInfoHeight = vs.getHeight();
        if (videoInfoWidth <= 0 || videoInfoHeight <= 0) {
            toastError(StringRes.file_load_failed);
            finish();
            return;
        }

        this.mi = mi;
        runOnSafeUiThread(() -> {
            fitPreviewRect();
            updateUi();
        });
    }

    /**
     * Scales the video to fit the surface with its aspect ratio kept and centres it, storing the
     * result in rectCropArea. For example, 1280x720 in a 1080x1080 surface gives scale 0.84375,
     * rect 1080x607 at (0, 236).
     */
    private void fitPreviewRect() {
        if (mi == null || mi.getDuration() <= 0 || mi.getVideoStreams().size() <= 0 || viewW <= 0 || viewH <= 0) {
            return;
        }
        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) mi.getVideoStreams().get(0);
        int width = vs.getWidth();
        int height = vs.getHeight();
        // fit the video into the surface while keeping its aspect ratio
        double scale = Math.min((viewW * 1.0) / (width * 1.0), (viewH * 1.0) / (height * 1.0));
        int rectW = (int) (width * scale);
        int rectH = (int) (height * scale);
        int rectX = (viewW - rectW) / 2;
        int rectY = (viewH - rectH) / 2;
        rectCropArea.set(rectX, rectY, rectX + rectW, rectY + rectH);
    }

    /**
     * Preview formats the play script with the file path, then the fade-in and fade-out filters;
     * an empty string stands in for a disabled fade-out.
     */
    @Override
    public void executeScript() {
        if (mi == null || mi.getVideoStreams().size() <= 0 || viewW <= 0 || viewH <= 0 || isFinished) {
            return;
        }

        String playCmd = StorageHelper.getScript("fade_script_3");

        String cmds = StringUtils.format(playCmd,
                filePath,
                buildFadeInFilter(),
                buildFadeOutFilter());
        FfmpegExecutor.executePlay(ScriptEncoder.encode("" + cmds), this);
    }

    /**
     * Gates run in order: media and surface loaded, the login screen when isAdConfigMissing is
     * true, feature access, then score. The first one that fails shows its prompt and stops the
     * export.
     */
    private void onExportClick() {
        if (mi == null || mi.getDuration() <= 0 || mi.getVideoStreams().size() <= 0 || viewW <= 0 || viewH <= 0) {
            toastError(StringRes.file_load_failed);
            return;
        }
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if (!hasFeatureAuth("video_fade_vip")) {
            alertNeedVip();
            return;
        }
        if (scoreNotEnough("video_fade_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("video_fade_score");
            }
            return;
        }

        // Playback is toggled before the background export and toggled back after it. The export
        // call blocks until the script finishes.
        showProgressDialog();
        showInterstitial();
        togglePlay();

        // exportFade, the second toggle and hiding the dialog run in sequence on the background
        // thread.
        ThreadUtils.runInBackground(() -> {
            exportFade();
            togglePlay();
            hideProgressDialog();
        });
    }

    /**
     * Runs on the background thread from onExportClick. It writes the faded video to a unique temp
     * file, copies it to the export location, then reports the outcome.
     */
    private void exportFade() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0066");
        // Export is refused only when both durations are zero; fadeOutEnabled is not consulted
        // here.
        if (fadeInDuration <= 0 && fadeOutDuration <= 0) {
            toastError(StringRes.ks_fade_fail);
            return;
        }

        String tempName = getString(StringRes.video_fade).replace(" ", "_").toLowerCase().trim();
        File srcFile = new File(filePath);
        File dstFile = null;
        File tmpFile = StorageHelper.buildUniqueFile(getApp(), srcFile, "_" + tempName, null);

        String t = StorageHelper.getScript("fade_script_4");
        // Argument order (input, fade-in filter, fade-out filter, output) must match the
        // placeholders in the export script.
        String cmds = StringUtils.format(t,
                srcFile.getAbsolutePath(),
                buildFadeInFilter(),
                buildFadeOutFilter(),
                tmpFile.getAbsolutePath());

        double timeTotal = mi.getDuration();
        // Synchronous run whose listener only updates the progress text: elapsed time over total
        // duration as a percent, capped at 100 and shown as 0 when negative.
        boolean ret = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(cmds), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String uuid) {
            }

            @Override
            public void onProcessUpdated(String uuid, double timeElapsed) {
                double p = timeElapsed * 100 / timeTotal;
                if (p > 100) {
                    p = 100;
                }
                String s;
                if (p < 0) {
                    s = StringUtils.format("%.2f%%", 0.0);
                } else {
                    s = StringUtils.format("%.2f%%", p);
                }
                Object[] args = {s};
                showProgressDialog(getString(StringRes.progress_tips, args));
            }

            @Override
            public void onProcessEnd(String uuid, boolean ret, String message) {
            }

            @Override
            public boolean wantToStop(String uuid) {
                return false;
            }
        });

        // The export file is created only after a successful run; a failed copy deletes both the
        // temp file and the partial export.
        if (ret) {
            dstFile = StorageHelper.buildExportFile(getApp(), srcFile.getName(), "_" + tempName, null);
            ret = FileUtils.copy(tmpFile, dstFile);
            if (!ret) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                if (dstFile.exists()) {
                    dstFile.delete();
                }
            }
        }

        // On success, the export is logged with type 20, the feature score is deducted
        // asynchronously, and a snackbar offers to close the screen.
        if (ret) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0067");
            ExportRecord eptr = new ExportRecord();
            eptr.setType(20);
            eptr.setFile(dstFile);
            eptr.setCreateTime(System.currentTimeMillis());
            presenter.addExportRecord(eptr);
            asyncDeductFeatureScore("video_fade_score", getString(StringRes.video_fade));

            toastSnackAction(getContentRootView(), getString(StringRes.accomplished), getString(StringRes.done), v -> finish());
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0068");
            alert(StringRes.tips, StringRes.sure_retry, StringRes.yes, (dialog, which) -> resetPlayback());
        }

        // The temp file is removed whether export succeeded or failed.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    /**
     * Durations are shown truncated to whole seconds; both labels are refreshed on every change.
     */
    private void updateUi() {
        fadeInLabel.setText(getString(StringRes.fade_in_duration, (int) fadeInDuration));
        fadeOutLabel.setText(getString(StringRes.fade_out_duration, (int) fadeOutDuration));
    }

    /**
     * Formats the first fade template with start 0, the fade-in length, the fade-out start
     * (duration minus fade-out length) and the fade-out length. For example, duration 10 with in 2
     * and out 3 gives 0.0, 2.0, 7.0, 3.0. Without media it returns an empty string.
     */
    public final String buildFadeInFilter() {
        if (mi == null) {
            return "";
        }
        double startTime = 0;
        double endTime = mi.getDuration();

        String t = StorageHelper.getScript("fade_script_1");
        // The fade-in filter is built whatever the checkbox state, even when fadeInDuration is 0.
        String filter = StringUtils.format(t,
                startTime, fadeInDuration,
                endTime - fadeOutDuration, fadeOutDuration);
        return filter;
    }

    /**
     * Uses the same four arguments as buildFadeInFilter but with the second template, and returns
     * an empty string while the checkbox is off.
     */
    public final String buildFadeOutFilter() {
        if (mi == null || !fadeOutEnabled) {
            return "";
        }
        double endTime = mi.getDuration();

        String t = StorageHelper.getScript("fade_script_2");
        String filter = StringUtils.format(t,
                0.0, fadeInDuration,
                endTime - fadeOutDuration, fadeOutDuration);
        return filter;
    }

    /**
     * Offers whole seconds from 0 up to one less than the truncated duration, starting at the
     * current fade-in value.
     */
    public final void onFadeInClick(View v) {
        if (mi == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        // For example, a duration of 7.8 s gives 7 entries, 0 through 6 seconds, so the index
        // equals the seconds chosen.
        int n = (int) (mi.getDuration());
        for (int i = 0; i < n; i++) {
            list.add(getString(StringRes.n_seconds, i));
        }

        WheelDialog.show(this, list, (int) fadeInDuration,
                new WheelDialog.SelectionListener() {
                    @Override
                    public void onSelected(int wheelViewIndex, Object item) {
                        // Each choice restarts the preview so the new fade is heard and seen.
                        fadeInDuration = wheelViewIndex;
                        resetPlayback();
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Offers the same range of whole seconds as the fade-in picker, starting at the current
     * fade-out value.
     */
    public final void onFadeOutClick(View v) {
        if (mi == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        int n = (int) (mi.getDuration());
        for (int i = 0; i < n; i++) {
            list.add(getString(StringRes.n_seconds, i));
        }

        WheelDialog.show(this, list, (int) fadeOutDuration,
                new WheelDialog.SelectionListener() {
                    @Override
                    public void onSelected(int wheelViewIndex, Object item) {
                        // The value is stored even while the checkbox is off, and it is used once
                        // fade-out is enabled again.
                        fadeOutDuration = wheelViewIndex;
                        resetPlayback();
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
