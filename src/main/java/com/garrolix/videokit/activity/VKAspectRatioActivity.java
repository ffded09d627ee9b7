/*
 * Reframes a video into a new frame size, chosen from preset ratios or a custom size, and fills
 * the extra area with a blurred copy, a solid color or an image. It shows a live preview and can
 * export the result to a file. onActivityCreated reads the input path, wires the controls and asks
 * the loader to probe the media; onMediaInfoLoaded stores the source size and replays the checked
 * ratio and mode. Every control writes the shared fields fWidth, fHeight, fillMode, bgColor,
 * bgPath and scaleValue, then calls resetPlayback and updateUi. executeScript builds the preview
 * command from those fields, and runExport builds the export command on a background thread.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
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
import unnamed.ScriptEncoder;
import unnamed.ViewHelper;
import unnamed.ColorFormatter;
import unnamed.AudioMixLoader;
import unnamed.ViewIds;
import unnamed.StringUtils;
import unnamed.ArrayResIds;
import unnamed.StringRes;
import unnamed.FileUtils;
import unnamed.FfmpegExecutor;
import unnamed.ThreadUtils;
import unnamed.AccountManager;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.StorageHelper;
import unnamed.MediaInfo;
import unnamed.ExportRecord;
import unnamed.HistoryManager;
import unnamed.ColorPickerDialog;
import unnamed.CustomSizeDialog;

/**
 * 视频尺寸界面
 */
public class VKAspectRatioActivity extends LibXgmPlayerActivity implements ActivityListener, SeekBar.OnSeekBarChangeListener {
    public static final Logger LOGGER = Logger.getLogger(VKAspectRatioActivity.class);

    public RadioGroup ratioradioGroup = null;
    public RadioGroup modeRadioGroup = null;
    public ViewGroup adViewGroup = null;
    public TextView ratioInfoTV = null;
    public TextView modeSelectedTV = null;
    public AppCompatSeekBar opacitySeekBar = null;
    /**
     * These views are bound in onActivityCreated: fitMode to rb_fit, cropMode to rb_color,
     * fileMode to rb_image, and colorMode to the color-picker button.
     */
    public View fitMode = null;
    public View cropMode = null;
    public View fileMode = null;
    public View colorMode = null;
    public View colorSampleView = null;
    public TextView bgFilePathTV = null;
    public View exportButton = null;

    /**
     * 输入文件路径
     */
    public String inputFilePath = null;
    /**
     * 视图宽度
     */
    public int viewWidth = 0;
    /**
     * 视图高度
     */
    public int viewHeight = 0;
    /**
     * 预览矩形
     */
    public RectF videoDrawRect = new RectF(0, 0, 0, 0);

    /**
     * 导出任务管理
     */
    public HistoryManager presenter = null;

    /**
     * 视频信息
     */
    public MediaInfo mInfo = null;

    /**
     * Width of the first stream of the probed source; set in onMediaInfoLoaded and 0 until then,
     * so ratio math before the probe works on 0.
     */
    public int vWidth = 0;

    /**
     * Height of the first stream of the probed source, set together with vWidth.
     */
    public int vHeight = 0;

    /**
     * 最终显示框宽度
     */
    public int fWidth = 0;
    /**
     * 最终显示框高度
     */
    public int fHeight = 0;

    /**
     * 缩放系数
     */
    public float scaleValue = 5.0f;

    /**
     * 背景颜色
     */
    public int bgColor = Color.BLACK;
    /**
     * 背景图片路径
     */
    public String bgPath = null;
    /**
     * 填充模式 1:模糊 2:纯色 3:图片
     */
    public int fillMode = 1;

    @Override
    public ViewGroup getPlayerViewGroup() {
        // Hands the player the player_container view as its host group.
        return getView(ViewIds.player_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕
        // The layout is set before the getView lookups below, which need it inflated.
        setContentView(LayoutRes.activity_aspect_ratio);
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.aspect_ratio_title);

        ratioradioGroup = getView(ViewIds.rg_ratio);
        modeRadioGroup = getView(ViewIds.rg_mode);
        adViewGroup = getView(ViewIds.ad_container);
        ratioInfoTV = getView(ViewIds.tv_ratio_info);
        opacitySeekBar = getView(ViewIds.sb_opacity);
        fitMode = getView(ViewIds.rb_fit);
        cropMode = getView(ViewIds.rb_color);
        fileMode = getView(ViewIds.rb_image);
        modeSelectedTV = getView(ViewIds.tv_mode_selected);
        colorMode = getView(ViewIds.btn_pick_color);
        colorSampleView = getView(ViewIds.v_color_sample);
        bgFilePathTV = getView(ViewIds.tv_bg_file);
        exportButton = getView(ViewIds.btn_export);

        Intent intent = getIntent();
        // The source path comes from the "KVFP" extra. An empty or missing path, or a file that
        // does not exist, ends the activity before any listener or loader is attached, so later
        // code can rely on inputFilePath being set.
        inputFilePath = intent.getStringExtra("KVFP");
        if (StringUtils.isEmpty(inputFilePath) || !new File(inputFilePath).exists()) {
            toastError(StringRes.file_not_found);
            finish();
            return;
        }

        ratioradioGroup.setOnCheckedChangeListener((radioGroup, i) -> onRatioSelected(radioGroup, i));

        modeRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> onModeSelected(radioGroup, i));

        colorMode.setOnClickListener(view -> pickBackgroundColor());

        bgFilePathTV.setOnClickListener(view -> pickBackgroundImage());

        // Export is never started directly from the click; tryExport is always posted through
        // runOnVersionSafeUiThread.
        exportButton.setOnClickListener(view -> runOnVersionSafeUiThread(() -> tryExport()));

        opacitySeekBar.setOnSeekBarChangeListener(this);

        // The ratio buttons are built before loading starts, so a checked ratio already exists
        // when onMediaInfoLoaded replays the checked id.
        populateRatioOptions();

        // Loading starts last, after every listener is in place. The probe result arrives later in
        // onMediaInfoLoaded.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.loadMedia(inputFilePath);
    }

    /**
     * 填充菜单
     */
    public final void populateRatioOptions() {
        // Clearing first lets this method be called again without duplicating buttons.
        ratioradioGroup.removeAllViews();
        String[] ratioTexts = getResources().getStringArray(ArrayResIds.ratio_names);
        String[] ratioValues = getResources().getStringArray(ArrayResIds.ratio_values);
        // Entry 0 of both arrays is skipped and index 1 becomes the checked default, so
        // ratio_values must be at least as long as ratio_names. Each tag holds the parsed ratio; a
        // non-numeric entry makes parseDouble throw NumberFormatException.
        for (int i = 1; i < ratioTexts.length; i++) {
            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(LayoutRes.item_ratio_radio, ratioradioGroup, false);
            radioButton.setText(ratioTexts[i]);
            radioButton.setChecked(i == 1);
            radioButton.setTag(Double.parseDouble(ratioValues[i]));
            // Inflated buttons all share the item layout's id, and RadioGroup tracks its checked
            // child by id, so each button gets a fresh one.
            radioButton.setId(View.generateViewId());
            ratioradioGroup.addView(radioButton);
        }

        // The trailing custom-size button has a null tag, which makes onRatioSelected ignore it.
        // Its click opens the size dialog, which writes fWidth and fHeight itself.
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(LayoutRes.item_ratio_radio, ratioradioGroup, false);
        radioButton.setText(StringRes.custom_size);
        radioButton.setTag(null);
        radioButton.setOnClickListener(v -> showCustomSizeDialog());
        radioButton.setId(View.generateViewId());
        ratioradioGroup.addView(radioButton);
    }

    public final void onRatioSelected(RadioGroup radioGroup, int id) {
        // If no child matches the id, the frame size stays as it was.
        RadioButton radioButton = (RadioButton) ViewHelper.findChildView(radioGroup, id);
        if (radioButton == null) {
            return;
        }

        Double value = (Double) radioButton.getTag();
        // A null tag means the custom-size button, whose size comes from showCustomSizeDialog
        // instead.
        if (value == null) {
            return;
        }

        // A ratio wider than the source keeps the source height and widens the frame; otherwise it
        // keeps the width and makes the frame taller. For a 1920x1080 source, a ratio of 2.0 gives
        // 2160x1080 and 1.0 gives 1920x1920. Before onMediaInfoLoaded both sizes are 0, so 0.0/0 is
        // NaN, the comparison is false and the frame becomes 0x0 without throwing.
        if (value > vWidth * 1.0 / vHeight) {
            // 按高度添加黑边
            fHeight = vHeight;
            fWidth = (int) (fHeight * value);
            // Both sides are bumped to even numbers. For example, 1280x720 at 2.33 gives 720*2.33
            // = 1677.6, truncated to 1677 and then 1678. An odd source height such as 405 becomes
            // 406, so the later vertical offset (406-405)/2 is 0 in integer division.
            if (fWidth % 2 != 0) {
                fWidth += 1;
            }
            if (fHeight % 2 != 0) {
                fHeight += 1;
            }
        } else {
            fWidth = vWidth;
            fHeight = (int) (fWidth / value);
            if (fWidth % 2 != 0) {
                fWidth += 1;
            }
            if (fHeight % 2 != 0) {
                fHeight += 1;
            }
        }
        
        // The preview restarts with the new frame before the labels are refreshed.
        resetPlayback();
        updateUi();
    }

    public final void onModeSelected(RadioGroup radioGroup, int id) {
        // Ids that match none of the three buttons leave fillMode as it was but still restart the
        // preview.
        if (id == ViewIds.rb_color) {
            fillMode = 2;
        } else if (id == ViewIds.rb_fit) {
            fillMode = 1;
        } else if (id == ViewIds.rb_image) {
            fillMode = 3;
            // Choosing image mode with no background yet opens the picker at once; the chosen path
            // arrives in onFilePickResult.
            if (StringUtils.isEmpty(bgPath)) {
                pickBackgroundImage();
            }
        }
        
        resetPlayback();
        updateUi();
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
        super.onSurfaceViewSizeChanged(width, height);
        // The surface size is kept because updateUi, executeScript and tryExport all refuse to
        // work while either side is 0.
        this.viewWidth = width;
        this.viewHeight = height;
        runOnSafeUiThread(() -> updatePreviewRect());
    }

    /**
     * Fits the source inside the view without distortion and centres it. For a 1080x1920 view and
     * a 1920x1080 source, scale = min(0.5625, 1.78) = 0.5625, giving 1080x607 at x 0, y
     * (1920-607)/2 = 656.
     */
    public final void updatePreviewRect() {
        if (mInfo == null) {
            return;
        }
        if (mInfo.getDuration() <= 0) {
            return;
        }
        if (mInfo.getStreams().size() <= 0) {
            return;
        }

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // The first stream must be a VideoStream; any other stream type there makes the cast throw
        // ClassCastException.
        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) mInfo.getStreams().get(0);
        int s_w = vs.getWidth();
        int s_h = vs.getHeight();

        // 等比缩放到视图内
        double scale = Math.min(viewWidth * 1.0 / s_w, viewHeight * 1.0 / s_h);
        int f_w = (int) (s_w * scale);
        int f_h = (int) (s_h * scale);
        int fx = (viewWidth - f_w) / 2;
        int fy = (viewHeight - f_h) / 2;
        videoDrawRect.set(fx, fy, fx + f_w, fy + f_h);
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo info) {
        // A failed or empty probe closes the activity instead of leaving the editor without a
        // source size.
        if (info == null || info.getDuration() <= 0 || info.getStreams().size() <= 0) {
            toastError(StringRes.media_info_error);
            finish();
            return;
        }
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) info.getStreams().get(0);
        vWidth = videoStream.getWidth();
        vHeight = videoStream.getHeight();
        if (vWidth <= 0 || vHeight <= 0) {
            toastError(StringRes.media_info_error);
            finish();
            return;
        }
        // mInfo is assigned only after the size check passes, so a non-null mInfo elsewhere also
        // means vWidth and vHeight are positive.
        mInfo = info;
        // Replaying the checked ratio and mode recomputes fWidth, fHeight and fillMode from the
        // real source size, replacing the 0x0 frame computed before the probe.
        runOnSafeUiThread(() -> {
            updatePreviewRect();
            onRatioSelected(ratioradioGroup, ratioradioGroup.getCheckedRadioButtonId());
            onModeSelected(modeRadioGroup, modeRadioGroup.getCheckedRadioButtonId());
        });
    }

    @Override
    public void onListChanged(List list) {

    }

    @Override
    public void onListReady(List list) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A banner load is posted 2 seconds after every resume, not only the first one.
        adViewGroup.postDelayed(() -> showBanner(adViewGroup), 2000);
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label tracks the slider live while it moves, but scaleValue changes only on release.
        updateUi();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is divided by 10, so 50 gives 5.0 (the initial value) and 25 gives 2.5.
        // Playback restarts once per drag rather than on every step.
        scaleValue = seekBar.getProgress() / 10f;
        resetPlayback();
    }


    /**
     * 更新界面 主线程触发
     */
    public final void updateUi() {
        // A 0x0 frame from before the probe passes this check; only the view size guard below
        // stops early calls.
        if (fWidth < 0 || fHeight < 0) {
            return;
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Arguments are passed in the order fWidth, vWidth, fHeight, vHeight, to match the
        // ratio_info_format placeholders.
        ratioInfoTV.setText(getString(StringRes.ratio_info_format, fWidth, vWidth, fHeight, vHeight));
        // All three mode controls are hidden first, and then only the one belonging to the current
        // fillMode is shown again.
        colorMode.setVisibility(View.GONE);
        opacitySeekBar.setVisibility(View.GONE);
        bgFilePathTV.setVisibility(View.GONE);
        if (fillMode == 1) {
            modeSelectedTV.setText(getString(StringRes.mode_fit) + "(" + opacitySeekBar.getProgress() + "%)");
            opacitySeekBar.setVisibility(View.VISIBLE);
        } else if (fillMode == 2) {
            modeSelectedTV.setText(StringRes.mode_color);
            colorMode.setVisibility(View.VISIBLE);
            colorSampleView.setBackgroundColor(bgColor);
        } else if (fillMode == 3) {
            modeSelectedTV.setText(StringRes.mode_image);
            bgFilePathTV.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(bgPath)) {
                bgFilePathTV.setText(StringRes.pick_image_hint);
            } else {
                bgFilePathTV.setText(new File(bgPath).getName());
            }
        }
    }

    @Override
    public void executeScript() {
        if (mInfo == null) {
            return;
        }
        if (mInfo.getStreams().size() <= 0) {
            return;
        }

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        if (isFinished) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        if (fillMode == 1) {
            // 模糊填充
            String scriptTemplate = StorageHelper.getScript("aspect_ratio_script_3");
            // The template is looked up by name and filled by position, so the argument order must
            // match its placeholders: input path, frame size, scaleValue twice, then the centring
            // offsets. A 1920x1080 source in a 1920x1920 frame gives offsets 0 and 420.
            String cmd = StringUtils.format(scriptTemplate,
                    inputFilePath,
                    fWidth,
                    fHeight,
                    scaleValue,
                    scaleValue,
                    (fWidth - vWidth) / 2,
                    (fHeight - vHeight) / 2
            );
            stringBuilder.append(cmd);
        } else if (fillMode == 2) {
            // 纯色背景填充
            String scriptTemplate = StorageHelper.getScript("aspect_ratio_script_1");
            String cmd = StringUtils.format(scriptTemplate,
                    inputFilePath,
                    ColorFormatter.toHexString(bgColor),
                    fWidth,
                    fHeight,
                    (fWidth - vWidth) / 2,
                    (fHeight - vHeight) / 2
            );
            stringBuilder.append(cmd);
        } else if (fillMode == 3) {
            // 图片填充
            if (StringUtils.isEmpty(bgPath)) {
                // Image mode without a chosen background falls back to the plain playback
                // template, so the source plays unchanged.
                String cmd = StringUtils.format(StorageHelper.getScript("play_script_1"), inputFilePath);
                stringBuilder.append(cmd);
            } else {
                String scriptTemplate = StorageHelper.getScript("aspect_ratio_script_2");
                String cmd = StringUtils.format(scriptTemplate,
                        inputFilePath,
                        bgPath,
                        fWidth,
                        fHeight,
                        (fWidth - vWidth) / 2,
                        (fHeight - vHeight) / 2
                );
                stringBuilder.append(cmd);
            }
        } else {
            // Any other fillMode value also falls back to plain playback.
            String cmd = StringUtils.format(StorageHelper.getScript("play_script_1"), inputFilePath);
            stringBuilder.append(cmd);
        }

        FfmpegExecutor.play(ScriptEncoder.encode(stringBuilder.toString()), this);
    }

    public final void pickBackgroundColor() {
        // The dialog opens on the current color; a cancelled pick leaves bgColor and the preview
        // untouched.
        ColorPickerDialog.show(this, bgColor, false, (ok, color, colorText, dialog) -> {
            if (ok) {
                bgColor = color;
                resetPlayback();
                updateUi();
            }
        });
    }

    public final void pickBackgroundImage() {
        // Asks for exactly one image; the result comes back through onFilePickResult.
        pickFiles(FileUtils.IMAGE_TYPES, 1);
    }

    /**
     * 文件选取回调
     */
    @Override
    public void onFilePickResult(boolean okay, String[] paths) {
        if (okay) {
            // Only the first path is used, matching the single-file request in
            // pickBackgroundImage.
            this.bgPath = paths[0];
            runOnSafeUiThread(() -> updateUi());
            resetPlayback();
        }
    }

    private void tryExport() {
        // The checks run in order: probe data and view size, account, feature access, then score.
        // The first one that fails shows its own prompt and nothing else happens.
        if (mInfo == null || mInfo.getDuration() <= 0 || mInfo.getStreams().size() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            toastError(StringRes.media_info_error);
            return;
        }

        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("aspect_ratio_vip")) {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("aspect_ratio_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("aspect_ratio_score");
            }
            return;
        }

        showProgressDialog();

        showInterstitial();
        // togglePlay is called once before runExport and once after it on the background thread,
        // so the two calls pair up around the export.
        togglePlay();

        ThreadUtils.runInBackground(() -> {
            runExport();
            togglePlay();
            // The progress dialog is hidden after runExport returns by any path, including its
            // early error returns.
            hideProgressDialog();
        });
    }

    public final void runExport() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0024");


        // The localized title, lowercased and with spaces turned into underscores, becomes the
        // file name suffix; "Aspect Ratio" would become "_aspect_ratio".
        String title = getString(StringRes.aspect_ratio_title).replace(" ", "_").toLowerCase().trim();
        File inputFile = new File(inputFilePath);

        // The command writes to this unique temporary file first; the visible export file is
        // created only after the command succeeds.
        File tmpFile = StorageHelper.buildUniqueFile(
                getApp(),
                inputFile,
                "_" + title,
                null
        );

        StringBuilder stringBuilder = new StringBuilder();

        if (fillMode == 1) {
            // 模糊填充
            String scriptTemplate = StorageHelper.getScript("aspect_ratio_script_6");
            // Each export template takes the same arguments as its preview counterpart, with the
            // temporary output path added last.
            String cmd = StringUtils.format(scriptTemplate,
                    inputFilePath,
                    fWidth,
                    fHeight,
                    scaleValue,
                    scaleValue,
                    (fWidth - vWidth) / 2,
                    (fHeight - vHeight) / 2,
                    tmpFile.getAbsolutePath()
            );
            stringBuilder.append(cmd);
        } else if (fillMode == 2) {
            // 纯色背景填充
            String scriptTemplate = StorageHelper.getScript("aspect_ratio_script_4");
            String cmd = StringUtils.format(scriptTemplate,
                    inputFilePath,
                    ColorFormatter.toHexString(bgColor),
                    fWidth,
                    fHeight,
                    (fWidth - vWidth) / 2,
                    (fHeight - vHeight) / 2,
                    tmpFile.getAbsolutePath()
            );
            stringBuilder.append(cmd);
        } else if (fillMode == 3) {
            // 图片填充
            if (StringUtils.isEmpty(bgPath)) {
                // Unlike the preview, the export refuses to run without a background image.
                toastError(StringRes.background_not_selected);
                return;
            }

            String scriptTemplate = StorageHelper.getScript("aspect_ratio_script_5");
            String cmd = StringUtils.format(scriptTemplate,
                    inputFilePath,
                    bgPath,
                    fWidth,
                    fHeight,
                    (fWidth - vWidth) / 2,
                    (fHeight - vHeight) / 2,
                    tmpFile.getAbsolutePath()
            );
            stringBuilder.append(cmd);
        } else {
            toastError(StringRes.unsupported_mode);
            return;
        }

        // The duration is read once and captured for the progress callback below.
        double duration = mInfo.getDuration();

        boolean okay = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(stringBuilder.toString()), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String cmd) {
            }

            @Override
            public void onProcessUpdated(String cmd, double v) {
                // Progress is reported as a percentage of the source duration and clamped to
                // 0–100; v = 30 with a duration of 120 shows "25.00%".
                double p = v * 100.0 / duration;
                if (p > 100) {
                    p = 100;
                }
                if (p < 0) {
                    p = 0;
                }
                String progress = StringUtils.format("%.2f%%", p);
                showProgressDialog(getString(StringRes.progress_format, progress));
            }

            @Override
            public void onProcessEnd(String cmd, boolean b, String str) {
            }

            @Override
            public boolean wantToStop(String cmd) {
                // Returning false means the command is never asked to stop early.
                return false;
            }
        });
        File outputFile = null;
        if (okay) {
            outputFile = StorageHelper.buildExportFile(
                    getApp(),
                    inputFile.getName(),
                    "_" + title,
                    null);
            // The temporary result is copied to the export location. If the copy fails, both the
            // temporary file and any partial export are deleted and okay stays false.
            okay = FileUtils.copyFile(tmpFile, outputFile);
            if (!okay) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }
        }

        if (okay) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0025");
            ExportRecord exportRecord = new ExportRecord();
            // A successful export is stored in history as type 6 and the feature score is deducted
            // asynchronously; the snackbar action closes the activity.
            exportRecord.setType(6);
            exportRecord.setFile(outputFile);
            exportRecord.setCreateTime(System.currentTimeMillis());
            presenter.addHistory(exportRecord);

            asyncDeductFeatureScore("aspect_ratio_score", getString(StringRes.aspect_ratio_title));

            toastSnackAction(getContentRootView(), getString(StringRes.export_success), getString(StringRes.action_finish), v -> finish());
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0026");
            // On failure, confirming the alert restarts the preview.
            alert(StringRes.export_failed_title, StringRes.export_failed_message, StringRes.confirm, (dialog, which) -> {
                this.resetPlayback();
            });
        }

        // The temporary file is removed after both success and failure; the early error returns
        // above exit before this point.
        if (tmpFile != null && tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    public final void showCustomSizeDialog() {
        // The dialog opens on the current frame and source sizes. Its result is stored as given,
        // without the even rounding used for preset ratios, and then the labels and preview are
        // refreshed.
        new CustomSizeDialog(this,
                fWidth, fHeight,
                vWidth, vHeight,
                (width, height) -> {
                    fWidth = width;
                    fHeight = height;
                    updateUi();
                    resetPlayback();
                }).show();
    }

}
