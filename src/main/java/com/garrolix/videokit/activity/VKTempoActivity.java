/*
 * Screen that previews a video at a chosen playback speed and exports a re-timed copy. Once the
 * activity starts, a loader fetches media info; the result and the surface size both feed a
 * letterbox rectangle, and the seek bar maps to a speed ratio. The ratio is substituted into
 * stored ffmpeg script templates, once for the live preview and once for the export. Export runs
 * on a background thread: it writes to a temporary file, copies it into the export location, and
 * records the result in history.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;
import com.garrolix.videokit.VKApp;

import java.io.File;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.Logger2;
import unnamed.LayoutRes;
import unnamed.MediaInfo;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKTempoActivity extends LibXgmPlayerActivity implements ActivityListener, SeekBar.OnSeekBarChangeListener {

    public static final Logger2 LOG = Logger2.getLogger(VKTempoActivity.class);

    public ViewGroup bannerContainer = null;
    public TextView speedText = null;
    public AppCompatSeekBar speedSeekBar = null;
    public View progressView = null;
    public View startButton = null;
    public String filePath = null;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public RectF videoRect = new RectF(0, 0, 0, 0);
    public HistoryManager presenter = null;
    public MediaInfo mediaInfo = null;
    public int videoWidth = 0;
    public int videoHeight = 0;

    @Override
    public ViewGroup getPlayerViewGroup() {
        // The player is embedded in the player_container view from the inflated layout, so this
        // lookup needs setContentView to have run first.
        return (ViewGroup) getView(ViewIds.player_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The screen is kept on so the display does not sleep during long previews or exports.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_vk_tempo);
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.video_tempo);

        bannerContainer = getView(ViewIds.banner_container);
        speedText = getView(ViewIds.tv_speed);
        speedSeekBar = getView(ViewIds.sb_speed);
        startButton = getView(ViewIds.btn_start);
        progressView = getView(ViewIds.progress_view);

        filePath = getIntent().getStringExtra("KVFP");
        // A missing extra, empty path or nonexistent file closes the screen before any listener or
        // loader is set up.
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            toastError(StringRes.file_not_found);
            finish();
            return;
        }
        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::onStartClicked));
        speedSeekBar.setOnSeekBarChangeListener(this);

        progressView.setVisibility(View.GONE);

        presenter = new AudioMixLoader(getApp(), this);
        // Loads media info asynchronously; the result arrives in onMediaInfoLoaded, which
        // validates it before anything is shown.
        presenter.loadMediaInfo(filePath);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a fresh banner request 2000 ms later.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
        super.onSurfaceViewSizeChanged(width, height);
        viewHeight = height;
        viewWidth = width;
        // Either this or onMediaInfoLoaded may arrive first; updateVideoRect returns early until
        // both the view size and the media info are known, so calling it from both places fills
        // the rectangle whichever comes last.
        runOnSafeUiThread(this::updateVideoRect);
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
        // Rejects a null result, a non-positive duration, or a file with no video stream; only the
        // first video stream is used after this.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0) {
            toastError(StringRes.media_info_error);
            finish();
            return;
        }

        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        videoWidth = videoStream.getWidth();
        videoHeight = videoStream.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            toastError(StringRes.media_info_error);
            finish();
            return;
        }

        // mediaInfo is stored only after validation, so every other null check on it means "not
        // yet loaded or rejected".
        this.mediaInfo = mediaInfo;
        this.runOnSafeUiThread(() -> {
            updateVideoRect();
            updateUi();
            resetPlayback();
        });
    }

    @Override
    public void onFormatsLoaded(List items) {
    }

    @Override
    public void onItemsChanged(List items) {
    }

    @Override
    public void executeScript() {
        // Skips the preview until media info and surface size are known, or once the screen is
        // finishing.
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0 || isFinished) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String script = StorageHelper.getScript("tempo_script_1");
        // The speed ratio fills two placeholders in the preview template; the file path fills the
        // first.
        script = StringUtils.format(script, filePath, getSpeedRatio(), getSpeedRatio());
        sb.append("" + script);
        FfmpegExecutor.executePreview(ScriptEncoder.encode(sb.toString()), this);
    }

    private void updateVideoRect() {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        int videoWidth = videoStream.getWidth();
        int videoHeight = videoStream.getHeight();

        // 计算/屏幕视频窗口
        double ratio = Math.min(viewWidth * 1.0 / videoWidth, viewHeight * 1.0 / videoHeight);
        int showWidth = (int) (videoWidth * ratio);
        int showHeight = (int) (videoHeight * ratio);
        int video_left = (viewWidth - showWidth) / 2;
        int video_top = (viewHeight - showHeight) / 2;
        videoRect.set(video_left, video_top, video_left + showWidth, video_top + showHeight);
    }

    public final int getSpeedPercent() {
        // Seek-bar progress is offset by 50, so progress 0 means 50% (0.50x) and progress 50 means
        // 100% (1.00x).
        return speedSeekBar.getProgress() + 50;
    }

    public final double getSpeedRatio() {
        return getSpeedPercent() / 100.0;
    }

    private void updateUi() {
        String str = StringUtils.format("%s(x%.2f)", getString(StringRes.speed), getSpeedPercent() / 100.0);
        speedText.setText(str);
    }

    /**
     * Runs on a background thread from onStartClicked. The export file is created only after
     * ffmpeg reports success and the temporary file exists; a failed copy deletes both files.
     */
    private void transcodeAndSave() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0033");
        int title_id = StringRes.video_tempo;
        String newName = getString(title_id).replace(" ", "_").toLowerCase().trim();

        File inputF = new File(filePath);

        VKApp app = getApp();
        File outputF = null;
        // The temporary file name gets the title-derived suffix; for example, a title of "Video
        // Tempo" becomes "_video_tempo".
        File tmpOutputF = StorageHelper.buildUniqueFile(app, inputF, "_" + newName, null);

        StringBuilder sb = new StringBuilder();
        String script = StorageHelper.getScript("tempo_script_2");
        script = StringUtils.format(script, filePath, getSpeedRatio(), getSpeedRatio(), tmpOutputF.getAbsolutePath());
        sb.append("" + script);

        // Output length shrinks by the speed ratio; for example, a 60-second clip at 2.00x gives
        // 30.
        double newDuration = mediaInfo.getDuration() / getSpeedRatio();
        boolean result = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(sb.toString()), new OnProcessingListener() {

            @Override
            public void onProcessBegin(String cmd) {
            }

            @Override
            public void onProcessUpdated(String cmd, double percent) {
                // The reported value is scaled against the new duration and clamped to 0..100.
                // With newDuration 30, a reported 15 shows 50.00%.
                double percent2 = percent * 100.0 / newDuration;
                if (percent2 > 100) {
                    percent2 = 100;
                }
                String t = StringUtils.format("%.2f%%", percent2 < 0 ? 0 : percent2);
                showProgressDialog(getString(StringRes.processing_progress, t));
            }

            @Override
            public void onProcessEnd(String cmd, boolean success, String output) {
            }

            @Override
            public boolean wantToStop(String cmd) {
                // Returning false means the export is never cancelled from this side.
                return false;
            }
        });
        if (result && tmpOutputF.exists()) {
            outputF = StorageHelper.buildExportFile(getApp(), inputF.getName(), "_" + newName, null);
            result = FileUtils.copyFile(tmpOutputF, outputF);
            if (!result) {
                if (tmpOutputF.exists()) {
                    tmpOutputF.delete();
                }
                if (outputF.exists()) {
                    outputF.delete();
                }
            }
        }
        if (result) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0034");
            ExportRecord historyRecord = new ExportRecord();
            // Type 9 tags this history entry as a tempo export.
            historyRecord.setType(9);
            historyRecord.setFile(outputF);
            historyRecord.setCreateTime(System.currentTimeMillis());
            presenter.addHistory(historyRecord);

            // The feature score is deducted only on a successful export.
            asyncDeductFeatureScore("tempo_score", getString(title_id));
            toastSnackAction(getContentRootView(), getString(StringRes.success), getString(StringRes.go_back), (view) -> {
                finish();
            });
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0035");
            alert(StringRes.failed, StringRes.error_message, StringRes.ok, (dialog, whichButton) -> {
                // Dismissing the failure dialog restarts the preview.
                resetPlayback();
            });
        }
        // The temporary file is removed whatever the outcome, since the kept copy is outputF.
        if (tmpOutputF.exists()) {
            tmpOutputF.delete();
        }
    }

    private void onStartClicked() {
        // The checks run in order: media readiness, the app's ad-config state (which sends the
        // user to login), the feature permission, and finally the score balance.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            toastError(StringRes.media_info_error);
            return;
        }
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if (!hasFeatureAuth("tempo_vip")) {
            alertNeedVip();
            return;
        }
        if (scoreNotEnough("tempo_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("tempo_score");
            }
            return;
        }
        showProgressDialog();
        showInterstitial();
        // togglePlay is called once here and once after the export, so the player state flips for
        // the duration of the work and flips back.
        togglePlay();
        ThreadUtils.runInBackground(() -> {
            transcodeAndSave();
            togglePlay();
            hideProgressDialog();
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging updates only the label; the preview is rebuilt in onStopTrackingTouch.
        updateUi();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarting playback when the drag ends makes the preview pick up the new speed once, not
        // on every progress tick.
        resetPlayback();
    }
}
