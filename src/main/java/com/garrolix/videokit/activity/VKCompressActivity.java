/*
 * Lets the user pick a target size, a unit and a ratio slider for one video named by the "KVFP"
 * intent extra, previews that video through the player base class, and re-encodes it with ffmpeg
 * at a bit rate derived from the chosen size. onActivityCreated wires the views and asks the
 * presenter for media info. onMediaInfoLoaded stores that info, and executeScript,
 * updatePreviewRect and startCompression all need it, along with a non-zero surface size.
 * startCompression runs the access checks on the UI thread and then hands runCompression to a
 * background thread. runCompression writes a temp file, copies it to the output location, saves a
 * history record and deletes the temp file.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ArrayIds;
import unnamed.CommandEncoder;
import unnamed.CompressPresenter;
import unnamed.CompressPresenterImpl;
import unnamed.CompressView;
import unnamed.FileHelper;
import unnamed.HistoryRecord;
import unnamed.InputHelper;
import unnamed.LayoutIds;
import unnamed.LoginManager;
import unnamed.FfmpegExecutor;
import unnamed.MediaInfo;
import unnamed.StorageHelper;
import unnamed.StringHelper;
import unnamed.StringIds;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKCompressActivity extends LibXgmPlayerActivity implements CompressView {
    public static final AppLogger LOG4 = AppLogger.getLogger(VKCompressActivity.class);
    public ViewGroup bannerLayout = null;
    public View compressButton = null;
    public EditText sizeEdit = null;
    public TextView unitView = null;
    public TextView percentView = null;
    public AppCompatSeekBar ratioSeekBar = null;
    /**
     * Read from the intent and checked to exist before any listener or presenter is set up.
     */
    public String filePath = null;
    /**
     * Both surface sizes stay 0 until onSurfaceViewSizeChanged runs, and playback, the preview
     * rectangle and compression all wait for them to be positive.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Holds the letterboxed area of the surface in which the video frame is drawn.
     */
    public RectF previewRect = new RectF(0, 0, 0, 0);
    public CompressPresenter presenter = null;
    /**
     * Set only after onMediaInfoLoaded has checked that the duration is positive and that the
     * first video stream has a positive size.
     */
    public MediaInfo mediaInfo = null;
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Starts as "MB", is replaced by the unit picker, and chooses the byte multiplier in
     * startCompression.
     */
    public String unit = "MB";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutIds.activityCompress);
        super.onActivityCreated(savedInstanceState);
        initToolbar();

        setTitle(StringIds.videoCompress);

        bannerLayout = getView(ViewIds.adContainer);
        sizeEdit = getView(ViewIds.sizeEdit);
        unitView = getView(ViewIds.unitText);
        compressButton = getView(ViewIds.compressButton);
        percentView = getView(ViewIds.ratioText);
        ratioSeekBar = getView(ViewIds.ratioSeekBar);

        // 获取传递过来的参数
        Intent intent = getIntent();
        filePath = intent.getStringExtra("KVFP");

        // An empty or missing path ends the activity at once, so later code never has to handle a
        // null filePath.
        if (StringHelper.isEmpty(filePath) || (!new File(filePath).exists())) {
            toastError(StringIds.fileNotFound);
            finish();
            return;
        }

        // 单位选择
        unitView.setOnClickListener(v -> showUnitPicker(v));

        // 压缩按钮
        compressButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::startCompression));

        // Every progress change, whether from the user or not, refreshes the ratio label.
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateUi();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 历史记录
        presenter = new CompressPresenterImpl(getApp(), this);

        // The result arrives through onMediaInfoLoaded, not as a return value.
        presenter.loadMediaInfo(filePath);

        updateUi();
    }

    private void updateUi() {
        unitView.setText(unit);
        // Progress is zero-based, so the label shows one more: a progress of 49 reads as 50%.
        int percent = ratioSeekBar.getProgress() + 1;
        percentView.setText(getString(StringIds.compressRatio) + "(" + percent + "%)");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner request is posted 2 s after each resume, so every resume posts another
        // request.
        bannerLayout.postDelayed(() -> showBanner(bannerLayout), 2000);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return getView(ViewIds.playerContainer);
    }

    @Override
    public void executeScript() {
        // Playback starts only when media info with a video stream is loaded, the surface has a
        // size and the activity is not finished; the template is filled with the file path and
        // encoded before it goes to the player.
        if (mediaInfo != null && mediaInfo.getVideoStreams().size() > 0 && surfaceWidth > 0 && surfaceHeight > 0 && !isFinished) {
            String script = StringHelper.format(StorageHelper.getScript("play_script_1"), filePath);
            FfmpegExecutor.play(CommandEncoder.encode("" + script), this);
        }
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
        super.onSurfaceViewSizeChanged(width, height);
        this.surfaceHeight = height;
        this.surfaceWidth = width;
        runOnSafeUiThread(this::updatePreviewRect);
    }

    /**
     * Fits the first video stream inside the surface at its aspect ratio and centres it. For
     * example, a 1920x1080 video on a 1080x1920 surface gives scale min(0.5625, 1.777) = 0.5625
     * and a drawn size of 1080x607, so left is 0 and top is (1920-607)/2 = 656.
     */
    private void updatePreviewRect() {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() == 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }

        MediaInfo.VideoStream videoStream = mediaInfo.getVideoStreams().get(0);
        int vw = videoStream.getWidth();
        int vh = videoStream.getHeight();

        double scaleX = surfaceWidth * 1.0 / vw;
        double scaleY = surfaceHeight * 1.0 / vh;

        double scale = Math.min(scaleX, scaleY);
        int drawW = (int) (vw * scale);
        int drawH = (int) (vh * scale);

        int left = (surfaceWidth - drawW) / 2;
        int top = (surfaceHeight - drawH) / 2;

        previewRect.set(left, top, left + drawW, top + drawH);
    }

    @Override
    public void onListLoaded(List list) {
    }

    @Override
    public void onMediaInfosLoaded(List<MediaInfo> infos) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo info) {
        // Null info, a non-positive duration or no video stream shows an error and ends the
        // activity.
        if (info == null || info.getDuration() <= 0 || info.getVideoStreams().size() <= 0) {
            toastError(StringIds.mediaInfoError);
            finish();
            return;
        }

        MediaInfo.VideoStream vs = info.getVideoStreams().get(0);
        videoWidth = vs.getWidth();
        videoHeight = vs.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            toastError(StringIds.mediaInfoError);
            finish();
            return;
        }

        // Assigned only after every check has passed, so a non-null mediaInfo always has a usable
        // first video stream.
        mediaInfo = info;

        runOnSafeUiThread(() -> {
            updatePreviewRect();
            updateUi();
        });
    }

    private void startCompression() {
        // Uses the same preconditions as the preview, so compression cannot start before the info
        // and the surface are ready.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            toastError(StringIds.mediaInfoError);
            return;
        }

        // The checks run in order: login, then the VIP feature, then the score. The first one that
        // fails shows its dialog and stops the method.
        if (app.isAdConfigMissing()) {
            LoginManager.getInstance().showLogin(VKCompressActivity.this);
            return;
        }

        if (!hasFeatureAuth("compression_vip")) {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("compression_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("compression_score");
            }
            return;
        }

        // An empty or unreadable field gives the default of 0, which is rejected along with
        // negative sizes.
        int inputSize = InputHelper.getInt(sizeEdit, 0);
        if (inputSize <= 0 || StringHelper.isEmpty(unit)) {
            toastError(StringIds.invalidSize);
            return;
        }

        long needSize;
        // Converts the typed size to bytes using 1024 per step, and any unit string not matched
        // falls back to MB; the long multipliers keep, for example, 3 GB = 3221225472 from
        // overflowing an int.
        switch (unit) {
            case "KB":
                needSize = inputSize * 1024L;
                break;
            case "MB":
                needSize = inputSize * 1024L * 1024L;
                break;
            case "GB":
                needSize = inputSize * 1024L * 1024L * 1024L;
                break;
            case "TB":
                needSize = inputSize * 1024L * 1024L * 1024L * 1024L;
                break;
            default:
                needSize = inputSize * 1024L * 1024L;
                break;
        }
        // target size in bytes spread over the duration, in bits per second
        long bitRate = (long) (needSize / mediaInfo.getDuration() * 8.0);
        // The audio rate falls as the slider rises: a progress of 0 gives 2000, and a progress of
        // 99 (shown as 100%) gives 20. It is passed in k units.
        long percentRate = (100 - ratioSeekBar.getProgress()) * 20;

        showProgressDialog();
        showInterstitial();
        resetPlayback();
        VKCompressActivity activity = this;
        // runCompression blocks until ffmpeg finishes, and only then are playback reset and the
        // dialog hidden.
        ThreadUtils.runAsync(() -> {
            activity.runCompression(bitRate / 1024L, percentRate);
            activity.resetPlayback();
            activity.hideProgressDialog();
        });
    }

    /**
     * Runs on a background thread, and both rates are formatted with a "k" suffix into the script.
     */
    public final void runCompression(long videoBitRate, long audioBitRate) {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0084");
        String actionName = getString(StringIds.videoCompress);
        // The localized title, lowercased and with spaces replaced by underscores, becomes the
        // suffix for both the temp file name and the output file name.
        actionName = actionName.replace(" ", "_").toLowerCase().trim();
        File file = new File(filePath);
        File outputFile = StorageHelper.getTempFile(getApp(), file, "_" + actionName, null);
        String script = StringHelper.format(StorageHelper.getScript("compress_script_1"),
                file.getAbsolutePath(),
                StringHelper.format("%dk", videoBitRate),
                StringHelper.format("%dk", audioBitRate),
                outputFile.getAbsolutePath()
        );
        // Captured so that the progress callback can turn the processed time into a percentage.
        double duration = mediaInfo.getDuration();
        boolean result = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(script), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String inputFilePath) {
            }

            @Override
            public void onProcessEnd(String inputFilePath, boolean success, String msg) {
            }

            @Override
            public void onProcessUpdated(String inputFilePath, double time) {
                // The percentage is clamped to 0–100, so 30 s processed out of 120 s shows
                // "25.00%".
                double t = time * 100.0 / duration;
                if (t > 100) {
                    t = 100.00;
                }
                if (t < 0) {
                    t = 0.00;
                }
                String tsstr = StringHelper.format("%.2f%%", t);
                showProgressDialog(getString(StringIds.progressFormat, tsstr));
            }

            @Override
            public boolean wantToStop(String inputFilePath) {
                // Never asks ffmpeg to stop, so the job always runs to its end.
                return false;
            }
        });

        File inUserFile = null;
        // The result counts as success only if both the encode and the copy succeed; if the copy
        // fails, both the temp file and the partial output are deleted.
        if (result) {
            inUserFile = StorageHelper.getOutputFile(getApp(), file.getName(), "_" + actionName, null);
            result = FileHelper.copyFile(outputFile, inUserFile);
            if (!result) {
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                if (inUserFile.exists()) {
                    inUserFile.delete();
                }
            }
        }

        // The size message compares the source file with the temp file, which still exists at this
        // point on success.
        if (result && outputFile.exists()) {   //转换成功
            String originSize = FileHelper.formatSize(file.length());
            String outputSize = FileHelper.formatSize(outputFile.length());
            String message = getString(StringIds.compressResultFormat, originSize, outputSize);

            BaseAppCompatActivity.checkPoint(getApp(), "point_0085");

            HistoryRecord record = new HistoryRecord();
            record.setType(26);
            record.setFile(inUserFile);
            record.setCreateTime(System.currentTimeMillis());
            // The type-26 record points to the copied file in the output location, not to the temp
            // file.
            presenter.saveRecord(record);
            // The score is deducted only on success, and asynchronously.
            asyncDeductFeatureScore("compression_score", getString(StringIds.videoCompress));
            alert(getString(StringIds.compressSuccess),
                    message,
                    getString(StringIds.buttonContinue), (dialog, which) -> resetPlayback(),
                    getString(StringIds.buttonExit), (dialog, which) -> finish());
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0086");
            alert(StringIds.failureTitle, StringIds.processFailed, StringIds.buttonOk, (dialog, which) -> resetPlayback());
        }

        // Runs on every path, so the temp file never outlives the job.
        if (outputFile.exists()) {
            outputFile.delete();
        }
    }

    /**
     * Lists the units from the array resource, and the chosen string becomes unit as it stands; a
     * string that matches no case in startCompression is treated as MB. Cancel leaves unit
     * unchanged.
     */
    public final void showUnitPicker(View view) {
        String[] units = getResources().getStringArray(ArrayIds.sizeUnits);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.selectUnit);
        builder.setItems(units, (dialog, which) -> {
            unit = units[which];
            updateUi();
        });
        builder.setNegativeButton(StringIds.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
