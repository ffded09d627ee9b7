/*
 * Screen for mirroring a video horizontally, vertically or both, with a live preview and a one-tap
 * export. It reads the video path from the launch intent and asks the presenter to load media
 * info, which comes back through onMediaInfoLoaded. The surface size comes in separately through
 * onSurfaceViewSizeChanged. The preview, the preview rectangle and the export all wait until both
 * the validated videoInfo and a non-zero view size are stored. The checkboxes drive getFlipOption,
 * which both executeScript and exportFlippedVideo splice into their FFmpeg scripts. The export
 * runs on a background thread, writing a temp file that is then copied to the output location and
 * recorded.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityListener;
import unnamed.AudioMixLoader;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.ExportRecord;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKFlipActivity extends LibXgmPlayerActivity implements ActivityListener {
    public static final Logger logger = Logger.getLogger(VKFlipActivity.class);

    public ViewGroup bannerContainer = null;
    public View flipButton = null;
    public AppCompatCheckBox flipHorizontalCheckBox = null;
    public AppCompatCheckBox flipVerticalCheckBox = null;

    public String videoPath = null;
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Letterboxed area of the video inside the player view, in view pixels; stays all zeros until
     * updatePreviewRect has both media info and a view size.
     */
    public RectF previewRect = new RectF(0, 0, 0, 0);

    public HistoryManager presenter = null;

    /**
     * Null until onMediaInfoLoaded accepts a video with positive duration and frame size, so a
     * non-null value means those checks passed.
     */
    public MediaInfo videoInfo = null;
    public int videoWidth = 0;
    public int videoHeight = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the display awake during playback and during long exports.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_flip);
        // The base class is called only after the layout is set, so the getView lookups below run
        // against the inflated views.
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(StringRes.flip_video);
        bannerContainer = getView(ViewIds.banner_container);

        flipHorizontalCheckBox = getView(ViewIds.flip_horizontal);
        flipVerticalCheckBox = getView(ViewIds.flip_vertical);
        flipButton = getView(ViewIds.btn_flip);

        videoPath = getIntent().getStringExtra("KVFP");
        // An empty or nonexistent path closes the screen before any listener is attached or media
        // load starts.
        if (StringUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            toastError(StringRes.file_not_found);
            finish();
            return;
        }

        // Any checkbox change restarts playback so the preview picks up the new flip filter.
        flipHorizontalCheckBox.setOnCheckedChangeListener((b, c) -> resetPlayback());
        flipVerticalCheckBox.setOnCheckedChangeListener((b, c) -> resetPlayback());

        flipButton.setOnClickListener((v) -> {
            runOnVersionSafeUiThread(this::startFlipIfReady);
        });

        // The loader is created with this activity as its listener; its results arrive through
        // onMediaInfoLoaded.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.loadMedia(videoPath);
    }

    private void startFlipIfReady() {
        // 校验：视频信息、播放区域尺寸
        if (videoInfo == null || videoInfo.getDuration() <= 0 || videoInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            toastError(StringRes.invalid_video);
            return;
        }
        // 登录？付费？积分
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if (!hasFeatureAuth("flip_vip")) {
            alertNeedVip();
            return;
        }
        String feature = "flip_score";
        if (scoreNotEnough(feature)) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore(feature);
            }
            return;
        }

        // The dialog and the first togglePlay call happen on the calling thread. The background
        // task calls togglePlay again afterward, reversing the first toggle.
        showProgressDialog();
        showInterstitial();
        togglePlay();

        // The encode blocks, so it runs off the UI thread. The dialog is hidden even when
        // exportFlippedVideo returns early.
        ThreadUtils.runInBackground(() -> {
            exportFlippedVideo();
            togglePlay();
            hideProgressDialog();
        });
    }

    private void exportFlippedVideo() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0027");

        String flipOptions = getFlipOption();
        // No box checked means there is nothing to flip; the method returns before any files are
        // created.
        if (StringUtils.isEmpty(flipOptions)) {
            toastError(StringRes.no_flip_option);
            return;
        }

        // The localized title becomes a lowercase, underscore-joined suffix used for both the temp
        // file name and the output file name.
        String featureName = getString(StringRes.flip_video).replace(" ", "_").toLowerCase().trim();

        File videoFile = new File(videoPath);
        File tmpVideoFile = StorageHelper.getTempFile(getApp(), videoFile, "_" + featureName, null);

        String instruction = StorageHelper.getScript("flip_script_4");
        StringBuilder instructionBuilder = new StringBuilder();
        // Fills the "flip_script_4" template with the input path, the filter fragment and the temp
        // output path, in that order.
        instructionBuilder.append(StringUtils.format(instruction, videoFile.getAbsolutePath(), flipOptions, tmpVideoFile.getAbsolutePath()));
        String scriptStr = instructionBuilder.toString();

        final double duration = videoInfo.getDuration();

        boolean success = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(scriptStr), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String s) {

            }

            @Override
            public void onProcessUpdated(String s, double v) {
                // Maps the reported position to a percentage of the total duration, clamped to
                // 0–100. For example, v=30 with duration=120 gives "25.00%".
                double percent = v * 100 / duration;
                if (percent > 100) percent = 100;
                String percentStr = StringUtils.format("%.2f%%", percent < 0 ? 0 : percent);
                showProgressDialog(getString(StringRes.processing_progress, percentStr));
            }

            @Override
            public void onProcessEnd(String s, boolean b, String s1) {

            }

            @Override
            public boolean wantToStop(String s) {
                return false;
            }
        });
        File resultFile = null;
        // The encode writes only to the temp file; the result reaches the output location only
        // through this copy. A failed copy removes both files.
        if (success) {
            resultFile = StorageHelper.getOutputFile(getApp(), videoFile.getName(), "_" + featureName, null);
            success = FileUtils.copyFile(tmpVideoFile, resultFile);
            if (!success) {
                if (tmpVideoFile.exists()) tmpVideoFile.delete();
                if (resultFile.exists()) resultFile.delete();
            }
        }
        // On success the export is recorded, the feature score is deducted asynchronously, and a
        // snackbar offers to close the screen.
        if (success) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0028");

            ExportRecord exportRecord = new ExportRecord();
            exportRecord.setType(7);
            exportRecord.setFile(resultFile);
            exportRecord.setTime(System.currentTimeMillis());
            presenter.addRecord(exportRecord);

            String recordName = getString(StringRes.flip_video);
            asyncDeductFeatureScore("flip_score", recordName);
            toastSnackAction(getContentRootView(), getString(StringRes.process_success), getString(StringRes.done), (v) -> finish());

        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0029");

            // On failure, dismissing the alert restarts the preview.
            alert(StringRes.process_failed_title, StringRes.process_failed_message, StringRes.confirm, (dialog, which) -> resetPlayback());
        }

        // The temp file is removed on every path that reaches here.
        if (tmpVideoFile.exists()) {
            tmpVideoFile.delete();
        }
    }

    @Override
    public void onSurfaceViewSizeChanged(int viewWidth, int viewHeight) {
        super.onSurfaceViewSizeChanged(viewWidth, viewHeight);
        // Stores the size, then recomputes the preview rectangle on the UI thread. Media info may
        // already be loaded or may arrive later, so both callbacks trigger the same recomputation.
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        runOnSafeUiThread(this::updatePreviewRect);
    }

    private void updatePreviewRect() {
        if (videoInfo == null || videoInfo.getDuration() <= 0 || videoInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return;

        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) videoInfo.getVideoStreams().get(0);
        int videoFrameWidth = vs.getWidth();
        int videoFrameHeight = vs.getHeight();

        // 按比例缩放视频帧以适应播放区域，并居中
        double widthRatio = viewWidth * 1.0 / videoFrameWidth;
        double heightRatio = viewHeight * 1.0 / videoFrameHeight;

        // The smaller ratio lets the whole frame fit. For example, a 1920x1080 frame in a
        // 1080x1920 view gives ratios 0.5625 and 1.78. With 0.5625, pw=1080 and ph=607, so px=0
        // and py=656.
        double ratio = widthRatio > heightRatio ? heightRatio : widthRatio;
        int pw = (int) (videoFrameWidth * ratio);
        int ph = (int) (videoFrameHeight * ratio);
        int px = (viewWidth - pw) / 2;
        int py = (viewHeight - ph) / 2;
        previewRect.set(px, py, px + pw, py + ph);
    }

    @Override
    public void onStreamsChanged(List streams) {

    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
        // Rejects media with no duration or no video stream; the first video stream supplies the
        // frame size.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0) {
            toastError(StringRes.invalid_video);
            finish();
            return;
        }
        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        videoWidth = vs.getWidth();
        videoHeight = vs.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            toastError(StringRes.invalid_video);
            finish();
            return;
        }
        // Assigned only after every check passes, so other methods never see a partially valid
        // videoInfo.
        videoInfo = mediaInfo;
        runOnSafeUiThread(this::updatePreviewRect);
    }

    @Override
    public void onTracksLoaded(List list) {

    }

    @Override
    public void executeScript() {
        logger.getClass();
        // Does nothing until media info and view size exist, or once the screen is finished.
        if (videoInfo == null || videoInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0 || isFinished) {
            return;
        }

        String flipOption = getFlipOption();
        StringBuilder sb = new StringBuilder();
        // With no flip selected, the plain "play_script_1" template is used; otherwise
        // "flip_script_1" also receives the filter fragment.
        if (StringUtils.isEmpty(flipOption)) {
            sb.append(StringUtils.format(StorageHelper.getScript("play_script_1"), videoPath));
        } else {
            sb.append(StringUtils.format(StorageHelper.getScript("flip_script_1"), videoPath, flipOption));
        }
        logger.getClass();
        FfmpegExecutor.play(ScriptEncoder.encode(sb.toString()), this);
    }

    /**
     * Joins the horizontal fragment and then the vertical fragment, and drops the last character
     * of the result. It returns null when neither box is checked.
     */
    public final String getFlipOption() {
        boolean needHFlip = flipHorizontalCheckBox.isChecked();
        boolean needVFlip = flipVerticalCheckBox.isChecked();
        if (needHFlip || needVFlip) {
            StringBuilder sb1 = new StringBuilder();
            if (needHFlip) sb1.append(StorageHelper.getScript("flip_script_2"));
            if (needVFlip) sb1.append(StorageHelper.getScript("flip_script_3"));
            sb1.deleteCharAt(sb1.length() - 1);
            return sb1.toString();
        }
        return null;
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.player_container);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is shown 2000 ms after each resume, posted on the banner container.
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
}
