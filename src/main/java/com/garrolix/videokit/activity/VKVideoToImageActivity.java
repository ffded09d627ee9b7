/*
 * Lets the user choose a time range, crop rectangle, scale, frame rate and output format over a
 * playing video, then builds an ffmpeg command from a stored script template to turn that segment
 * into an image file. onActivityCreated reads the input path, wires the picker labels and starts
 * the loader. onMediaInfoLoaded and onSurfaceViewSizeChanged size the crop overlay to the video
 * area. The start button runs startExport, which checks access and then runs exportImages on a
 * background thread. Both exportImages and the preview command in executeScript read the shared
 * startTime, endTime, scale, frameRate and outputFormat fields.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.crop.CropHandleView;
import com.garrolix.libs.android.common.widgets.crop.CropLayout;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.ArrayResIds;
import unnamed.AudioMixLoader;
import unnamed.DurationFormatter;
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
import unnamed.AccountManager;
import unnamed.TimePickerDialog;
import unnamed.ViewIds;
import unnamed.WheelDialog;

public class VKVideoToImageActivity extends LibXgmPlayerActivity implements ActivityListener, CropLayout.OnCropLayoutChangeListener {
    public static final Logger LOG14 = Logger.getLogger(VKVideoToImageActivity.class);

    public View startButton = null;

    public CropLayout cropLayout = null;
    public CropHandleView cropView = null;
    public ViewGroup bannerContainer = null;
    public TextView cropInfoText = null;

    public TextView startTimeText = null;
    public TextView endTimeText = null;
    public TextView scaleText = null;
    public TextView frameRateText = null;
    public TextView formatText = null;

    /**
     * Path taken from the launching intent; onActivityCreated finishes the activity if it is empty
     * or the file does not exist.
     */
    public String inputPath = null;

    /**
     * Size of the player surface, set only by onSurfaceViewSizeChanged; while either is zero, the
     * export, crop-info, fit and preview methods return early.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Box in player-view pixels where the crop layout is placed; fitCropToView computes it and
     * applyLayoutRect applies it.
     */
    public RectF layoutRect = new RectF(0, 0, 0, 0);
    /**
     * Created in onActivityCreated as an AudioMixLoader with this activity as its listener; it
     * loads the input and also stores export records.
     */
    public HistoryManager presenter = null;

    public MediaInfo mediaInfo = null;

    /**
     * Range in seconds, with fractional milliseconds; the pickers keep startTime below endTime,
     * and endTime starts as the whole-second media duration.
     */
    public double startTime = 0;
    public double endTime = 0;
    /**
     * Factor from 0.01 to 1.0 applied to the crop size when computing the output dimensions.
     */
    public double scale = 1;
    public int frameRate = 16;
    public String outputFormat = "gif";

    /**
     * Runs on the background thread started by startExport, so the guards there must already have
     * passed. It runs script 2 into a unique temporary file, copies the result to the export
     * location, records it and charges the score. The temporary file is deleted at the end in
     * every path.
     */
    private void exportImages() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0054");

        String script = StorageHelper.getScript("video_to_img_script_2");

        MediaInfo.VideoStream v0 = mediaInfo.getVideoStreams().get(0);
        int vwidth = v0.getWidth();
        int vheight = v0.getHeight();

        RectF vrectF = cropView.getCropRectPercent();
        // Crop percentages become source pixels, e.g. width 1920 with left 25 gives x = 480.
        int cropVx = (int) (vwidth * vrectF.left / 100.0);
        int cropVy = (int) (vheight * vrectF.top / 100.0);

        int targetWidth = getOutputWidth();
        int targetHeight = getOutputHeight();

        String startTimeStr = DurationFormatter.format(startTime);
        String endTimeStr = DurationFormatter.format(endTime);

        if (cropVx < 0)
            cropVx = 0;
        if (cropVy < 0)
            cropVy = 0;

        // The screen title, lowercased with spaces turned into underscores, becomes the file-name
        // suffix for both the temporary and the exported file.
        String toolName = this.getString(StringRes.videoToImageTitle).replace(" ", "_").toLowerCase().trim();
        File inputFile = new File(inputPath);
        File outputFile1 = StorageHelper.buildUniqueFile(getApp(), inputFile, "_" + toolName, outputFormat);

        // Final so the progress callback can capture it; it is the denominator of the percentage.
        final double duration = endTime - startTime;
        // Argument order must match the placeholders of the script template: input, frame rate,
        // width, height, x, y, scale, start, end, output.
        String cmd = StringUtils.format(script, inputPath, frameRate, targetWidth, targetHeight, cropVx, cropVy, scale, startTimeStr, endTimeStr, outputFile1.getAbsolutePath());
        boolean bSuccess = FfmpegExecutor.executeWithProgress(BaseAppCompatActivity.encryptCmd(cmd), new OnProcessingListener() {

            @Override
            public void onProcessUpdated(String tag, double time) {
                // Reported time as a share of the range, clamped to 0–100, e.g. time 3 of a 12 s
                // range shows "25.00%".
                double value1 = time * 100 / duration;
                if (value1 > 100)
                    value1 = 100;
                String value2 = StringUtils.format("%.2f%%", (value1 < 0 ? 0 : value1));
                showProgressDialog(getString(StringRes.progressPercent, value2));
            }

            @Override
            public void onProcessEnd(String tag, boolean success, String msg) {

            }

            @Override
            public void onProcessBegin(String tag) {
            }

            @Override
            public boolean wantToStop(String tag) {
                // The export is never asked to stop early.
                return false;
            }
        });

        // Stays null when ffmpeg failed, and the copy step is then skipped.
        File outputFile2 = null;
        if (bSuccess) {
            outputFile2 = StorageHelper.buildExportFile(getApp(), inputFile.getName(), "_" + toolName, outputFormat);
            // The copy result replaces bSuccess, so a failed copy takes the failure branch below
            // after both files are removed.
            bSuccess = FileUtils.copyFile(outputFile1, outputFile2);

            if (!bSuccess) {
                if (outputFile1.exists()) {
                    outputFile1.delete();
                }
                if (outputFile2.exists()) {
                    outputFile2.delete();
                }
            }

        }

        if (bSuccess) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0055");
            ExportRecord record = new ExportRecord();
            record.setType(16);
            record.setFile(outputFile2);
            record.setTime(System.currentTimeMillis());
            presenter.addRecord(record);

            asyncDeductFeatureScore("video_to_image_score", getString(StringRes.videoToImageTitle));

            // The size shown is the temporary file's length, read here before the final deletion
            // below; confirm pauses playback if it is playing, close finishes the activity.
            alert(getString(StringRes.alertTitle),
                    getString(StringRes.exportSuccessSize, FileUtils.formatSize(outputFile1.length())),
                    getString(StringRes.confirmButton),
                    (s, s1) -> {
                        if (isPlaying()) {
                            togglePlay();
                        }
                    }, getString(StringRes.closeButton), (s, s1) -> {
                        VKVideoToImageActivity.this.finish();
                    });
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0056");
            // On failure the alert resets playback once acknowledged.
            alert(StringRes.alertTitle, StringRes.exportFailed, StringRes.acknowledgeButton, (s, s1) -> {
                resetPlayback();
            });
        }

        // Only the exported copy is kept; the temporary output is removed whether or not the
        // export succeeded.
        if (outputFile1.exists()) {
            outputFile1.delete();
        }
    }

    /**
     * Sizes and positions cropLayout to layoutRect, truncating the float box to whole pixels for
     * the size.
     */
    private void applyLayoutRect() {
        if (layoutRect == null)
            return;
        ViewGroup.LayoutParams layoutParams = cropLayout.getLayoutParams();
        layoutParams.width = (int) layoutRect.width();
        layoutParams.height = (int) layoutRect.height();

        cropLayout.setX(layoutRect.left);
        cropLayout.setY(layoutRect.top);

        cropLayout.setLayoutParams(layoutParams);
    }

    /**
     * Runs on the UI thread from the start button. Checks run in order: valid media and sized
     * view, then isAdConfigMissing, which opens login, then feature access, then score. Only when
     * all pass does the export start.
     */
    private void startExport() {

        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            toastError(StringRes.invalidMedia);
            return;
        }

        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("video_to_image_vip")) {
            alertNeedVip();
            return;
        }

        // When the score is insufficient the user is shown a login or score alert and nothing is
        // exported.
        if (scoreNotEnough("video_to_image_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
                return;
            }
            alertNeedScore("video_to_image_score");
            return;
        }

        showProgressDialog();
        showInterstitial();
        // Playback is toggled before the export and toggled again after it on the worker thread,
        // so the two calls restore the earlier state.
        togglePlay();
        ThreadUtils.runInBackground(() -> {
            exportImages();
            VKVideoToImageActivity.this.togglePlay();
            VKVideoToImageActivity.this.hideProgressDialog();
        });
    }

    /**
     * Converts the crop percentages into source pixels and shows x, y, crop width of video width
     * and crop height of video height. E.g. 1280×720 with left 10, top 0, width 50, height 100
     * gives 128, 0, 640 of 1280, 720 of 720.
     */
    private void updateCropInfo() {
        if (cropView == null || mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return;

        RectF vrectF = cropView.getCropRectPercent();
        MediaInfo.VideoStream v0 = mediaInfo.getVideoStreams().get(0);
        int vwidth = v0.getWidth();
        int vheight = v0.getHeight();

        int cropVx = (int) (vwidth * vrectF.left / 100.0);
        int cropVy = (int) (vheight * vrectF.top / 100.0);

        int cropVwidth = (int) (vwidth * vrectF.width() / 100.0);
        int cropVheight = (int) (vheight * vrectF.height() / 100.0);

        cropInfoText.setText(getString(StringRes.cropInfoFormat, cropVx, cropVy, cropVwidth, vwidth, cropVheight, vheight));
    }

    /**
     * Fits the video into the player surface keeping its aspect ratio, centred, using the smaller
     * of the two axis scales. E.g. a 1080×1920 view and a 1920×1080 video give min(0.5625, 1.78) =
     * 0.5625, size 1080×607 and offset (0, 656).
     */
    private void fitCropToView() {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return;

        MediaInfo.VideoStream v0 = mediaInfo.getVideoStreams().get(0);

        int vwidth = v0.getWidth();
        int vheight = v0.getHeight();

        double scale1 = 1.0 * viewWidth / vwidth;
        double scale2 = 1.0 * viewHeight / vheight;
        double scale3 = scale1;

        if (scale2 < scale3) {
            scale3 = scale2;
        }

        int width2 = (int) (vwidth * scale3);
        int height2 = (int) (vheight * scale3);

        int x1 = (viewWidth - width2) / 2;
        int y1 = (viewHeight - height2) / 2;

        layoutRect.set(x1, y1, x1 + width2, y1 + height2);

        applyLayoutRect();
    }

    /**
     * Refreshes every setting label from the fields; scale is shown as a truncated whole percent.
     */
    private void updateUi() {

        startTimeText.setText(getString(StringRes.startTimeLabel, DurationFormatter.format(startTime)));
        endTimeText.setText(getString(StringRes.endTimeLabel, DurationFormatter.format(endTime)));
        scaleText.setText(getString(StringRes.scaleLabel, StringUtils.format("%d%%", (int) (scale * 100))));
        frameRateText.setText(getString(StringRes.frameRateLabel, StringUtils.format("%d", frameRate)));
        formatText.setText(getString(StringRes.formatLabel, outputFormat));

        // Once media is valid, the crop info label is overwritten with the output size from
        // getOutputWidth and getOutputHeight.
        if (mediaInfo != null && mediaInfo.getDuration() > 0 && mediaInfo.getVideoStreams().size() > 0) {
            cropInfoText.setText(getString(StringRes.outputSizeFormat, getOutputWidth(), getOutputHeight()));
        }
    }

    /**
     * Invalid media ends the activity. Otherwise the duration is truncated to whole seconds as the
     * initial end, e.g. 12.7 becomes 12.
     */
    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0) {
            toastError(StringRes.invalidMedia);
            finish();
            return;
        }

        this.mediaInfo = mediaInfo;
        this.endTime = (int) mediaInfo.getDuration();

        // Posting to cropLayout defers the fit until the view is attached. Old crop views are
        // cleared before a new one is made, and the full-frame crop rect and UI refresh wait a
        // further 1000 ms.
        cropLayout.post(() -> {
            fitCropToView();
            cropLayout.removeAllViews();
            cropView = cropLayout.createCropView();
            cropLayout.postDelayed(() -> {
                cropView.setCropRectPercent(0, 0, 1, 1);
                updateUi();
            }, 1000);
        });
    }

    /**
     * Source height × crop height percent / 100 × scale, rounded up to an even number and capped
     * at the source height. E.g. 720 × 33 × 1.0 / 100 = 237.6 → 237 → 238. It returns 0 without a
     * crop view or valid media.
     */
    public final int getOutputHeight() {
        if (cropView == null || mediaInfo == null || mediaInfo.getDuration() <= 0
                || mediaInfo.getVideoStreams().size() <= 0)
            return 0;
        RectF vrectF = cropView.getCropRectPercent();
        MediaInfo.VideoStream v0 = mediaInfo.getVideoStreams().get(0);
        int targetHeight = (int) (v0.getHeight() * vrectF.height() * scale / 100.0);
        if (targetHeight % 2 != 0) {
            targetHeight += 1;
        }
        if (targetHeight > v0.getHeight()) {
            targetHeight = v0.getHeight();
        }
        return targetHeight;
    }

    /**
     * Same steps as getOutputHeight but on the width axis: even-rounded, capped at the source
     * width, 0 when not ready.
     */
    public final int getOutputWidth() {
        if (cropView == null || mediaInfo == null || mediaInfo.getDuration() <= 0
                || mediaInfo.getVideoStreams().size() <= 0)
            return 0;
        RectF vrectF = cropView.getCropRectPercent();
        MediaInfo.VideoStream v0 = mediaInfo.getVideoStreams().get(0);
        int targetWidth = (int) (v0.getWidth() * vrectF.width() * scale / 100.0);
        if (targetWidth % 2 != 0) {
            targetWidth += 1;
        }

        if (targetWidth > v0.getWidth()) {
            targetWidth = v0.getWidth();
        }
        return targetWidth;
    }

    /**
     * Splits startTime for the picker, e.g. 3725.5 gives 1 h, 2 m, 5 s, 500 ms.
     */
    public final void pickStartTime() {
        if (mediaInfo == null) {
            return;
        }
        final int maxSeconds = (int) mediaInfo.getDuration();
        int startTimeInt = (int) startTime;
        int startTimeH = startTimeInt / 3600;
        startTimeInt %= 3600;
        int startTimeM = startTimeInt / 60;
        startTimeInt %= 60;
        int startTimeS = startTimeInt;
        int startTimeMs = (int) (startTime * 1000 % 1000);

        TimePickerDialog.show(VKVideoToImageActivity.this,
                startTimeH,
                startTimeM,
                startTimeS,
                startTimeMs,
                new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onConfirm(int hour, int minute, int second, int millisecond) {
                        // Only whole seconds are checked against the truncated duration and
                        // endTime; the milliseconds are added after the checks.
                        int selectedSeconds = hour * 3600 + minute * 60 + second;
                        if (selectedSeconds < 0 || selectedSeconds > maxSeconds) {
                            toastError(StringRes.timeOutOfRange);
                            return;
                        }
                        if (selectedSeconds >= endTime) {
                            toastError(StringRes.startAfterEnd);
                            return;
                        }
                        startTime = selectedSeconds + (millisecond / 1000.0);
                        resetPlayback();
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Mirrors pickStartTime, but the chosen whole seconds must be greater than startTime.
     */
    public final void pickEndTime() {
        if (mediaInfo == null) {
            return;
        }
        final int maxSeconds = (int) mediaInfo.getDuration();
        int endTimeInt = (int) endTime;
        int endTimeH = endTimeInt / 3600;
        endTimeInt %= 3600;
        int endTimeM = endTimeInt / 60;
        endTimeInt %= 60;
        int endTimeS = endTimeInt;
        int endTimeMs = (int) (endTime * 1000 % 1000);

        TimePickerDialog.show(VKVideoToImageActivity.this,
                endTimeH,
                endTimeM,
                endTimeS,
                endTimeMs,
                new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onConfirm(int hour, int minute, int second, int millisecond) {
                        int selectedSeconds = hour * 3600 + minute * 60 + second;
                        if (selectedSeconds < 0 || selectedSeconds > maxSeconds) {
                            toastError(StringRes.timeOutOfRange);
                            return;
                        }
                        if (selectedSeconds <= startTime) {
                            toastError(StringRes.endBeforeStart);
                            return;
                        }
                        endTime = selectedSeconds + (millisecond / 1000.0);
                        resetPlayback();
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Offers the format list from resources; the wheel always opens at index 0, and the chosen
     * text, lowercased and trimmed, becomes both the file extension and the format argument.
     */
    public final void pickFormat() {
        List<String> allValues = Arrays.asList(getResources().getStringArray(ArrayResIds.imageFormats));

        WheelDialog.show(VKVideoToImageActivity.this,
                allValues,
                0,
                new WheelDialog.SelectionListener() {
                    @Override
                    public void onSelected(int position, Object item) {
                        outputFormat = item.toString().toLowerCase().trim();
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Offers frame rates from 23 down to 1 and preselects the current one, e.g. 16 is at index 7.
     */
    public final void pickFrameRate() {
        List<String> allValues = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 23; i > 0; i--) {
            allValues.add(i + "");
            if (i == frameRate) {
                selectedIndex = allValues.size() - 1;
            }
        }

        WheelDialog.show(VKVideoToImageActivity.this,
                allValues,
                selectedIndex,
                new WheelDialog.SelectionListener() {
                    @Override
                    public void onSelected(int position, Object item) {
                        frameRate = Integer.parseInt(item.toString());
                        // A new frame rate changes the preview command, so playback is reset,
                        // unlike a scale change.
                        resetPlayback();
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Offers 100% down to 1% and preselects index 100 minus the current percent, e.g. 0.5 → "50%"
     * at index 50.
     */
    public final void pickScale() {
        List<String> allValues = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 100; i > 0; i--) {
            allValues.add(i + "%");
            if (i == (int) (scale * 100)) {
                selectedIndex = allValues.size() - 1;
            }
        }

        WheelDialog.show(VKVideoToImageActivity.this,
                allValues,
                selectedIndex,
                new WheelDialog.SelectionListener() {
                    @Override
                    public void onSelected(int position, Object item) {
                        String selItem = item.toString();
                        selItem = selItem.replace("%", "");
                        // The percent sign is stripped before parsing, so "75%" becomes 0.75.
                        scale = (double) Integer.parseInt(selItem) / 100.0;
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onImageListSaved(List imageList) {

    }

    @Override
    public void onImageListLoaded(List imageList) {

    }

    /**
     * Builds the preview command from script 1 with the input, frame rate, formatted start and the
     * range length to three decimals, e.g. 2 to 7.25 gives "5.250". It does nothing once the
     * activity is finished or before the view is sized.
     */
    @Override
    public void executeScript() {
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0 || isFinished)
            return;

        String startTime2 = DurationFormatter.format(startTime);
        String duration = StringUtils.format("%.3f", endTime - startTime);
        String script = StorageHelper.getScript("video_to_img_script_1");
        String cmd = StringUtils.format(script, inputPath, frameRate, startTime2, duration);
        StringBuilder cmdSb = new StringBuilder(cmd);

        FfmpegExecutor.execute(ScriptEncoder.encode(cmdSb.toString()), this);
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.playerContainer);
    }

    /**
     * Keeps the screen on, and sets the content view before the base setup runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.activityVideoToImage);
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.videoToImageTitle);

        cropLayout = getView(ViewIds.cropLayout);
        bannerContainer = getView(ViewIds.bannerContainer);
        cropInfoText = getView(ViewIds.cropInfo);

        startTimeText = getView(ViewIds.startTime);
        endTimeText = getView(ViewIds.endTime);
        scaleText = getView(ViewIds.scale);
        frameRateText = getView(ViewIds.frameRate);
        formatText = getView(ViewIds.format);

        startButton = getView(ViewIds.startButton);

        // A missing or nonexistent input returns here, before any listeners or the loader are set
        // up.
        inputPath = getIntent().getStringExtra("KVFP");
        if (StringUtils.isEmpty(inputPath) || !new File(inputPath).exists()) {
            toastError(StringRes.fileNotFound);
            finish();
            return;
        }

        startTimeText.setOnClickListener((view) -> {
            pickStartTime();
        });
        endTimeText.setOnClickListener((view) -> {
            pickEndTime();
        });
        scaleText.setOnClickListener((view) -> {
            pickScale();
        });
        frameRateText.setOnClickListener((view) -> {
            pickFrameRate();
        });
        formatText.setOnClickListener((view) -> {
            pickFormat();
        });

        cropLayout.setOnCropLayoutChangeListenr(this);

        startButton.setOnClickListener((view) -> {
            // Export is started through runOnVersionSafeUiThread rather than directly from the
            // click.
            VKVideoToImageActivity.this.runOnVersionSafeUiThread(() -> {
                startExport();
            });
        });

        // Loading starts here, with this activity passed as the listener that receives callbacks
        // such as onMediaInfoLoaded.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.load(inputPath);

        updateUi();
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
    public void onResume() {
        super.onResume();
        // The banner is requested 2 seconds after every resume, not only the first.
        bannerContainer.postDelayed(()-> {
            showBanner(bannerContainer);
        }, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the surface size that fitCropToView fits into, then refits the crop layout on the UI
     * thread.
     */
    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
        super.onSurfaceViewSizeChanged(width, height);

        viewWidth = width;
        viewHeight = height;

        runOnSafeUiThread(() -> {
            fitCropToView();
        });
    }

    @Override
    public void onCropLayoutChanged(int left, CropHandleView changedView, RectF statusRectF, RectF removeRectF) {
        updateCropInfo();
        updateUi();
    }
}
