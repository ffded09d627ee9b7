/*
 * Lets the user rotate a video by a preset or custom angle, preview the result in the inherited
 * player, and export it to a new file. The input path comes from the launching intent, and the
 * loader fetches its media info. After that, the first video stream's size feeds setRotation,
 * which derives the output frame size and offsets. Changes to the fill mode (strength, color or a
 * picked background file), the angle, the color or the strength each update these fields, call
 * resetPlayback and refresh the controls in updateUi, while executeScript formats a preview
 * command from the same fields. Export checks account, feature and score state, then runs
 * exportVideo on a background thread, which formats an output command with a temporary target,
 * copies the result to the export location and records it.
 */
package com.garrolix.videokit.activity;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.RotationSizeCalculator;
import unnamed.ImageLoader;
import unnamed.ScriptEncoder;
import unnamed.ColorFormatter;
import unnamed.AudioMixLoader;
import unnamed.ViewIds;
import unnamed.StringUtils;
import unnamed.StringRes;
import unnamed.FileUtils;
import unnamed.FfmpegExecutor;
import unnamed.ThreadUtils;
import unnamed.AccountManager;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.RotationDialog;
import unnamed.StorageHelper;
import unnamed.MediaInfo;
import unnamed.ExportRecord;
import unnamed.HistoryManager;
import unnamed.ColorPickerDialog;

/**
 * 视频旋转
 */
public class VKRotationActivity extends LibXgmPlayerActivity implements ActivityListener, SeekBar.OnSeekBarChangeListener {

    public static final Logger logger = Logger.getLogger(VKRotationActivity.class);

    /**
     * Controls looked up in onActivityCreated; the three mode views correspond to the radio ids
     * that onModeChanged compares against.
     */
    public RadioGroup angleGroup = null;
    public RadioGroup modeGroup = null;
    public RadioButton customAngleButton = null;

    public ViewGroup bannerContainer = null;
    public TextView infoText = null;
    public TextView statusText = null;
    public AppCompatSeekBar strengthSeekBar = null;
    public View modeOneView = null, modeTwoView = null, modeThreeView = null;
    public View colorRow = null, colorPreview = null, startButton = null;
    public TextView filePathText = null;

    /**
     * Path of the source video, read from the launching intent; the activity finishes in
     * onActivityCreated when it is empty or missing on disk, so later code can assume it is set.
     */
    public String inputPath = null;

    /**
     * Size of the player surface, reported by onSurfaceViewSizeChanged; while either value is 0,
     * executeScript, tryExport, updatePreviewRect and updateUi return early.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Area of the aspect-fitted video inside the surface, in view pixels, recomputed by
     * updatePreviewRect.
     */
    public RectF previewRect = new RectF(0, 0, 0, 0);

    /**
     * Created with this activity as listener; loads media info for the input and stores export
     * records.
     */
    public HistoryManager presenter = null;
    public MediaInfo mediaInfo = null;

    /**
     * Values outside 1 to 3 make executeScript play the unmodified video and make exportVideo
     * refuse to export.
     */
    public int mode = 1;// 1按强度填充, 2颜色填充, 3所选文件作背景
    public int rotationAngle = 0; // 旋转角度(度)
    /**
     * Dimensions of the first video stream, set once media info is loaded; setRotation derives the
     * output size from them, so it yields 0x0 if it runs before that.
     */
    public int sourceWidth = 0;
    public int sourceHeight = 0;
    /**
     * Output frame size and placement offsets passed to every rotation script; only setRotation
     * writes them.
     */
    public int outputWidth = 0;
    public int outputHeight = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Fill strength passed twice to the strength-mode scripts; it is the seek bar progress divided
     * by 10, so the default of 5 matches a progress of 50.
     */
    public float strength = 5f;
    /**
     * Fill color for mode 2, passed to the scripts as hex text through ColorFormatter.
     */
    public int backgroundColor = Color.BLACK;
    /**
     * Background media for mode 3; while it is empty, the preview falls back to a black color fill
     * and export refuses to start.
     */
    public String overlayPath = null;

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.player_view_group);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The keep-screen-on flag and the content layout are applied before
        // super.onActivityCreated runs, so any view lookup during the superclass setup finds the
        // inflated layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_rotation);
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(StringRes.rotation);

        bannerContainer = getView(ViewIds.banner_container);
        angleGroup = getView(ViewIds.angle_group);
        modeGroup = getView(ViewIds.mode_group);
        customAngleButton = getView(ViewIds.custom_angle);
        infoText = getView(ViewIds.info_text);
        strengthSeekBar = getView(ViewIds.strength_seek_bar);
        modeOneView = getView(ViewIds.rb_mode_strength);
        modeTwoView = getView(ViewIds.rb_mode_color);
        modeThreeView = getView(ViewIds.rb_mode_file);
        statusText = getView(ViewIds.status_text);
        colorRow = getView(ViewIds.color_row);
        colorPreview = getView(ViewIds.color_preview);
        filePathText = getView(ViewIds.file_path_text);
        startButton = getView(ViewIds.start_button);

        // Without a readable input there is nothing to rotate, so the activity finishes and
        // returns before any listener is attached or loading starts.
        inputPath = getIntent().getStringExtra("KVFP");
        if (StringUtils.isEmpty(inputPath) || !new File(inputPath).exists()) {
            toastError(StringRes.file_not_exist);
            finish();
            return;
        }

        angleGroup.setOnCheckedChangeListener((group, checkedId) -> onAngleChanged(group, checkedId));
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId));
        colorRow.setOnClickListener(v -> pickColor());
        filePathText.setOnClickListener(v -> pickOverlayFile());
        customAngleButton.setOnClickListener(v -> showRotationDialog());
        // The export request is routed through runOnVersionSafeUiThread; the heavy work is moved
        // off that thread later, in tryExport.
        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(() -> tryExport()));
        strengthSeekBar.setOnSeekBarChangeListener(this);
        // This activity is passed as the listener, and onMediaInfoLoaded consumes the media info
        // once loading finishes.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.load(inputPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested 2 seconds after every resume, posted on the banner container
        // itself.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
        // Rejects missing info, a non-positive duration or no video stream; the duration later
        // divides export progress, so it must be positive.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0) {
            toastError(StringRes.media_info_error);
            finish();
            return;
        }
        // Only the first video stream is used; its width and height become the source size that
        // setRotation rotates.
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        sourceWidth = videoStream.getWidth();
        sourceHeight = videoStream.getHeight();
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            toastError(StringRes.media_info_error);
            finish();
            return;
        }
        // Stored only after validation, so other methods can treat a non-null mediaInfo as having
        // a usable stream.
        this.mediaInfo = mediaInfo;
        // Replaying the currently checked angle and mode recomputes the output size from the
        // now-known source size and sets mode. If no radio is checked, the id is -1, nothing
        // matches, and the fields keep their defaults.
        runOnSafeUiThread(() -> {
            updatePreviewRect();
            onAngleChanged(angleGroup, angleGroup.getCheckedRadioButtonId());
            onModeChanged(modeGroup, modeGroup.getCheckedRadioButtonId());
        });
    }

    @Override
    public void onFilesAdded(List list) {

    }

    @Override
    public void onFilesRemoved(List list) {

    }

    @Override
    public void executeScript() {
        // Nothing runs until media info and the surface size are known, and nothing runs once the
        // activity is finished.
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0 || isFinished) {
            return;
        }
        // Converts degrees to radians by multiplying by pi/180; for example, 45 degrees gives
        // about 0.785.
        double angel = rotationAngle * 0.017453292519943295;
        StringBuilder cmdStr = new StringBuilder();
        // Each mode formats a different stored script, and the argument order must match that
        // script's placeholders, so adding or reordering values means changing the script too.
        switch (mode) {
            case 1: // 按强度填充
                cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_3"),
                        inputPath,
                        outputWidth,
                        outputHeight,
                        strength,
                        strength,
                        angel,
                        outputWidth,
                        outputHeight,
                        offsetX,
                        offsetY
                ));
                break;
            case 2: // 颜色填充模式
                cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_1"),
                        inputPath,
                        ColorFormatter.toHex(backgroundColor),
                        outputWidth,
                        outputHeight,
                        angel,
                        outputWidth,
                        outputHeight,
                        offsetX,
                        offsetY
                ));
                break;
            case 3: // 所选文件作背景
                // Without a chosen file, the preview uses the color-fill script with a fixed black
                // value instead of the file script.
                if (StringUtils.isEmpty(overlayPath)) {
                    cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_1"),
                            inputPath,
                            "000000",
                            outputWidth,
                            outputHeight,
                            angel,
                            outputWidth,
                            outputHeight,
                            offsetX,
                            offsetY
                    ));
                } else {
                    // 使用所选文件
                    cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_2"),
                            inputPath,
                            overlayPath,
                            outputWidth,
                            outputHeight,
                            angel,
                            outputWidth,
                            outputHeight,
                            offsetX,
                            offsetY
                    ));
                }
                break;
            default:
                cmdStr.append(StringUtils.format(StorageHelper.getScript("play_script_1"), inputPath)); // 其它模式, 播放原始视频
                break;
        }
        // At 0, 90, 180 or 270 degrees the mode-specific command is discarded for a plain rotation
        // script, so fill settings have no effect at those angles; Java keeps the sign in %, so
        // -90 also takes this path.
        if (rotationAngle % 90 == 0) {
            cmdStr = new StringBuilder();
            cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_8"),
                    inputPath,
                    angel,
                    outputWidth,
                    outputHeight
            ));
        }
        // The preview command is encoded with ScriptEncoder before FfmpegExecutor.play, whereas
        // export wraps its command with encryptCmd instead.
        String script = ScriptEncoder.encode(cmdStr.toString());
        FfmpegExecutor.play(script, this);
    }

    private void tryExport() {
        // Checks run in order: valid media and surface size first, then the ad-config check that
        // opens login, then the rotation_vip feature, then the rotation_score balance; only after
        // all of them pass does the export start.
        if ((mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)) {
            toastError(StringRes.media_info_error);
            return;
        }
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if (this.hasFeatureAuth("rotation_vip")) {
            if (this.scoreNotEnough("rotation_score")) {
                if (app.isAdConfigMissing()) {
                    alertNeedLogin();
                } else {
                    alertNeedScore("rotation_score");
                }
                return;
            }
            // The progress dialog, the interstitial and the first togglePlay run on the calling
            // thread; in the background, exportVideo completes before the second togglePlay and
            // hideProgressDialog, so the two togglePlay calls bracket the export.
            showProgressDialog();
            showInterstitial();
            togglePlay();
            ThreadUtils.runInBackground(() -> {
                exportVideo();
                togglePlay();
                hideProgressDialog();
            });
        } else {
            alertNeedVip();
            return;
        }
    }

    private void updatePreviewRect() {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        int contentWidth = videoStream.getWidth();
        int contentHeight = videoStream.getHeight();
        // Fits the video inside the surface while keeping its aspect ratio. Example: a 1080x1920
        // view and a 1920x1080 video give scale min(0.5625, 1.78) = 0.5625, content 1080x607 (the
        // compound assignment truncates 607.5), and offsets x = 0, y = (1920 - 607) / 2 = 656.
        double scale = Math.min(viewWidth * 1d / contentWidth, viewHeight * 1d / contentHeight);
        contentWidth *= scale;
        contentHeight *= scale;

        int x = (viewWidth - contentWidth) / 2;
        int y = (viewHeight - contentHeight) / 2;
        previewRect.set(x, y, x + contentWidth, y + contentHeight);
    }

    private void updateUi() {
        if (outputWidth < 0 || outputHeight < 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        infoText.setText(getString(StringRes.rotation_info, rotationAngle, outputWidth, sourceWidth, outputHeight, sourceHeight));
        // All three option controls are hidden first, so that only the current mode's control is
        // made visible again below.
        colorRow.setVisibility(View.GONE);
        strengthSeekBar.setVisibility(View.GONE);
        filePathText.setVisibility(View.GONE);
        switch (mode) {
            case 1: // 按强度填充
                // The label shows the raw seek bar progress with a percent sign, while strength
                // itself is the progress divided by 10.
                statusText.setText(getString(StringRes.strength) + "(" + strengthSeekBar.getProgress() + "%)");
                strengthSeekBar.setVisibility(View.VISIBLE);
                break;
            case 2: // 颜色填充模式
                statusText.setText(StringRes.fill_color);
                colorRow.setVisibility(View.VISIBLE);
                colorPreview.setBackgroundColor(backgroundColor);
                break;
            case 3: // 所选文件作背景
                statusText.setText(StringRes.background_file);
                filePathText.setVisibility(View.VISIBLE);
                // Shows only the file name of the chosen background, or the select-file prompt
                // while none is chosen.
                filePathText.setText(StringUtils.isEmpty(overlayPath) ? getString(StringRes.select_file) : new File(overlayPath).getName());
                break;
            default:
                break;
        }
    }

    private void exportVideo() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0030");
        // Runs on tryExport's background thread. The localized title becomes the file suffix, with
        // spaces turned into underscores and the text lowercased, so a title of "Rotate Video"
        // yields "_rotate_video" for the temporary and export files.
        String name = getString(StringRes.rotation).replace(" ", "_").toLowerCase().trim();
        File inputFile = new File(inputPath);
        File tmpOutFile = StorageHelper.buildUniqueFile(getApp(), inputFile, "_" + name, null);
        // 导出视频
        StringBuilder cmdStr = new StringBuilder();
        double angel = rotationAngle * 0.017453292519943295;
        // Uses the same mode switch as executeScript, but with export scripts that take the
        // temporary output path as the last argument. A mode-3 export without a file, or an
        // unknown mode, stops here with a toast, before the right-angle override below is reached.
        switch (mode) {
            case 1: // 按强度填充
                cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_6"),
                        inputPath,
                        outputWidth,
                        outputHeight,
                        strength,
                        strength,
                        angel,
                        outputWidth,
                        outputHeight,
                        offsetX,
                        offsetY,
                        tmpOutFile.getAbsolutePath()
                ));
                break;
            case 2: // 颜色填充模式
                cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_4"),
                        inputPath,
                        ColorFormatter.toHex(backgroundColor),
                        outputWidth,
                        outputHeight,
                        angel,
                        outputWidth,
                        outputHeight,
                        offsetX,
                        offsetY,
                        tmpOutFile.getAbsolutePath()
                ));
                break;
            case 3: // 所选文件作背景
                if (StringUtils.isEmpty(overlayPath)) {
                    toastError(StringRes.file_required);
                    return;
                }
                // 使用所选文件
                cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_5"),
                        inputPath,
                        overlayPath,
                        outputWidth,
                        outputHeight,
                        angel,
                        outputWidth,
                        outputHeight,
                        offsetX,
                        offsetY,
                        tmpOutFile.getAbsolutePath()
                ));
                break;
            default:
                toastError(StringRes.unsupported_mode);
                return;
        }
        // As in the preview, a multiple of 90 degrees replaces the built command with a plain
        // rotation script that ignores the fill settings.
        if (rotationAngle % 90 == 0) {
            cmdStr = new StringBuilder();
            cmdStr.append(StringUtils.format(StorageHelper.getScript("rotation_script_7"),
                    inputPath,
                    angel,
                    outputWidth,
                    outputHeight,
                    tmpOutFile.getAbsolutePath()
            ));
        }

        // The duration was already checked to be positive in onMediaInfoLoaded and tryExport, so
        // the progress division below cannot divide by zero. The call blocks this thread until the
        // process ends.
        final double duration = mediaInfo.getDuration();
        boolean success = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(cmdStr.toString()), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String id) {

            }

            @Override
            public void onProcessEnd(String id, boolean success, String out) {
            }

            @Override
            public void onProcessUpdated(String id, double current) {
                // Progress is clamped to 0 to 100 and shown with two decimals; for example,
                // current 12.5 against a duration of 50 yields 25.00%. current and duration must
                // use the same time unit.
                double percent = current * 100d / duration;
                if (percent > 100) percent = 100;
                String str = StringUtils.format("%.2f%%", percent < 0 ? 0 : percent);
                showProgressDialog(getString(StringRes.processing_progress, str));
            }

            @Override
            public boolean wantToStop(String cmd) {
                // Returning false keeps the process running; this listener offers no cancel path.
                return false;
            }
        });

        File exportFile = null;
        // The encoded result is copied from the temporary file to the export location; if the copy
        // fails, both files are removed and the run counts as a failure.
        if (success) {
            exportFile = StorageHelper.buildExportFile(getApp(), inputFile.getName(), "_" + name, null);
            success = FileUtils.copy(tmpOutFile, exportFile);
            if (!success) {
                if (tmpOutFile.exists()) {
                    tmpOutFile.delete();
                }
                if (exportFile.exists()) {
                    exportFile.delete();
                }
            }
        }

        if (success) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0031");
            // On success, a record of type 8 pointing at the exported file is stored through the
            // presenter, the rotation score is deducted, and the snackbar action finishes the
            // activity.
            ExportRecord exportRecord = new ExportRecord();
            exportRecord.setType(8);
            exportRecord.setFile(exportFile);
            exportRecord.setCreateTime(System.currentTimeMillis());
            presenter.addRecord(exportRecord);

            asyncDeductFeatureScore("rotation_score", getString(StringRes.rotation));
            toastSnackAction(getContentRootView(), getString(StringRes.export_success), getString(StringRes.done), v -> finish());
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0032");
            // On failure, confirming the dialog calls resetPlayback.
            alert(StringRes.export_failed,
                    StringRes.tips,
                    StringRes.ok,
                    (dialog, which) -> resetPlayback()
            );
        }
        // The temporary file is deleted on every path that reaches this point, whether the export
        // succeeded or not.
        if (tmpOutFile != null && tmpOutFile.exists()) {
            tmpOutFile.delete();
        }
    }

    private void onModeChanged(RadioGroup group, int checkedId) {
        // An unrecognized id leaves mode unchanged, but playback is still reset and the controls
        // refreshed.
        if (checkedId == ViewIds.rb_mode_color) {
            mode = 2;
        } else if (checkedId == ViewIds.rb_mode_strength) {
            mode = 1;
        } else if (checkedId == ViewIds.rb_mode_file) {
            mode = 3;
            // Switching to file mode with no file chosen opens the picker right away.
            if (StringUtils.isEmpty(overlayPath)) {
                pickOverlayFile();
            }
        }
        resetPlayback();
        updateUi();
    }

    private void pickColor() {
        // A cancelled picker leaves the color untouched; a confirmed one stores the color, resets
        // playback and refreshes the swatch.
        ColorPickerDialog.show(this, backgroundColor, false, (confirmed, color, colorText, picker) -> {
            if (!confirmed) {
                return;
            }
            backgroundColor = color;
            resetPlayback();
            updateUi();
        });
    }

    private void pickOverlayFile() {
        // Limits the picker to media MIME types and a single file; the result arrives in
        // onFilePickResult.
        pickFiles(FileUtils.MEDIA_MIME_TYPES, 1);
    }

    @Override
    public void onFilePickResult(boolean success, String[] paths) {
        if (success) {
            // Only the first returned path is kept; the UI refresh is posted through
            // runOnSafeUiThread, while resetPlayback is called directly.
            overlayPath = paths[0];
            runOnSafeUiThread(() -> updateUi());
            resetPlayback();
        }
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
        super.onSurfaceViewSizeChanged(width, height);
        // Storing the size unblocks the guards in executeScript, tryExport and updateUi, and the
        // preview rect is recomputed for the new size.
        viewHeight = height;
        viewWidth = width;
        runOnSafeUiThread(() -> updatePreviewRect());
    }

    public final void setRotation(int angleInDegrees) {
        // Reduces the angle modulo 360, so 450 becomes 90, while a negative input keeps its sign
        // and falls into the calculated branch. Right angles keep or swap the source size
        // (1920x1080 at 90 gives 1080x1920) and zero the offsets; other angles take the size from
        // RotationSizeCalculator and leave the offsets as they were.
        rotationAngle = angleInDegrees % 360;
        if (rotationAngle == 0 || rotationAngle == 180) {
            outputWidth = sourceWidth;
            outputHeight = sourceHeight;
            offsetX = 0;
            offsetY = 0;
        } else if (rotationAngle == 90 || rotationAngle == 270) {
            outputWidth = sourceHeight;
            outputHeight = sourceWidth;
            offsetX = 0;
            offsetY = 0;
        } else {
            ImageLoader.ImageSize imageSize = RotationSizeCalculator.calculate(sourceWidth, sourceHeight, rotationAngle);
            outputWidth = imageSize.getWidth();
            outputHeight = imageSize.getHeight();
        }
        resetPlayback();
        updateUi();
    }

    public final void showRotationDialog() {
        // The dialog starts at the current angle and hands the chosen value to setRotation.
        RotationDialog rotationDialog = new RotationDialog(this, rotationAngle, this::setRotation);
        rotationDialog.show();
    }

    public final void onAngleChanged(RadioGroup group, int checkedId) {
        // Each preset radio maps to one right angle; the custom radio is not matched here and gets
        // its angle from showRotationDialog instead.
        if (checkedId == ViewIds.rb_angle_0) {
            setRotation(0);
        } else if (checkedId == ViewIds.rb_angle_90) {
            setRotation(90);
        } else if (checkedId == ViewIds.rb_angle_180) {
            setRotation(180);
        } else if (checkedId == ViewIds.rb_angle_270) {
            setRotation(270);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label follows the thumb while dragging; strength and playback change once the
        // drag ends.
        updateUi();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts progress to strength, so progress 35 gives 3.5, then calls resetPlayback.
        strength = seekBar.getProgress() / 10f;
        resetPlayback();
    }
}
