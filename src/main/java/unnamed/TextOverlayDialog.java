/*
 * A dialog that edits one overlay item, a block of text (type 1) or an image (type 2), with its
 * alignment or position, opacity, rotation, colours, font and start/end times. setItem keeps the
 * caller's item and edits a copy, draft; every handler changes draft and then calls updateViews,
 * which redraws the labels from draft and the seek bars. onSaveClick checks the draft, copies it
 * back into item with copyFrom and notifies onSaveListener. A cancel hands the untouched item to
 * onCancelListener. The host activity sends file-pick results to onFilesPicked, which uses
 * pendingPick to route them either to the preview-image copy or to the font picker.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.garrolix.videokit.activity.BaseAppCompatActivity;

import java.io.File;

public class TextOverlayDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    public BaseAppCompatActivity activity;
    public ViewGroup bannerContainer = null;
    public ViewGroup areaAdContainer = null;
    public TextView titleView = null;
    public View closeButton = null;
    public RadioGroup sourceGroup = null;
    public RadioButton localFileRadio = null;
    public RadioButton urlRadio = null;
    public RadioGroup modeGroup = null;
    public RadioButton presetRadio = null;
    public RadioButton customRadio = null;
    public Spinner startSpinner = null;
    public Spinner endSpinner = null;
    public EditText startTimeInput = null;
    public EditText endTimeInput = null;
    public TextView opacityLabel = null;
    public AppCompatSeekBar opacitySeekBar = null;
    public TextView rotationLabel = null;
    public AppCompatSeekBar rotationSeekBar = null;
    public ViewGroup localFileContainer = null;
    public EditText textInput = null;
    public TextView fontLabel = null;
    public EditText fontSizeInput = null;
    public TextView textColorLabel = null;
    public TextView backgroundColorLabel = null;
    public TextView borderColorLabel = null;
    public ViewGroup urlContainer = null;
    public ViewGroup pickFileButton = null;
    public ImageView previewImage = null;
    public TextView startTimeLabel = null;
    public TextView endTimeLabel = null;
    public View confirmButton = null;

    /**
     * The caller's object; it changes only in onSaveClick, through copyFrom, after the checks
     * pass.
     */
    public OverlayItem item = null;
    /**
     * The working copy that every edit writes to; it is null until setItem runs, and updateViews
     * and onSaveClick then treat the dialog as having nothing selected.
     */
    public OverlayItem draft = null;
    /**
     * 1 means the next onFilesPicked result is the preview image; 0 forwards results to the font
     * picker dialog.
     */
    public int pendingPick = 0;

    public OnSaveListener onSaveListener = null;
    public OnSaveListener onCancelListener = null;
    /**
     * Created on the first click on the font label and reused after that, so its listener is
     * registered only once.
     */
    public FontPickerDialog filePickerDialog = null;

    public TextOverlayDialog(BaseAppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        // Views are bound here, so they exist before setItem or show is called.
        initViews();
    }

    /**
     * Passes the original item, not the draft, so any edits not yet saved are dropped.
     */
    public final void notifyCancelled() {
        if (onCancelListener != null) {
            onCancelListener.onSave(item);
        }
    }

    /**
     * Besides redrawing, this normalises the draft: it clears a font path whose file is gone and
     * writes default text and background colours, so the later checks in onSaveClick pass. The
     * opacity and rotation labels come from the seek bars, not the draft; progress 40 shows as the
     * localised "opacity" text followed by "(40%)".
     */
    public final void updateViews() {
        if (draft == null) {
            confirmButton.setVisibility(View.GONE);
            return;
        }
        // 设置标题
        titleView.setText(draft.getName());
        // 按钮
        confirmButton.setVisibility(View.VISIBLE);
        // 透明度
        int opacity = opacitySeekBar.getProgress();
        String opacityStr = StringUtils.format("%s (%d%%)", getContext().getString(StringRes.opacity), opacity);
        opacityLabel.setText(opacityStr);
        // 旋转
        int rotation = rotationSeekBar.getProgress();
        String rotationStr = StringUtils.format("%s (%d°)", getContext().getString(StringRes.rotation), rotation);
        rotationLabel.setText(rotationStr);
        // 字体
        if (StringUtils.isNotEmpty(draft.getFontPath()) && new File(draft.getFontPath()).exists()) {
            File file = new File(draft.getFontPath());
            fontLabel.setText(file.getName());
        } else {
            fontLabel.setText(StringRes.default_font);
            draft.setFontPath(null);
        }
        refreshFont();
        // 文字颜色
        String textColor = draft.getTextColor();
        if (StringUtils.isEmpty(textColor)) {
            textColor = "000000";
            draft.setTextColor(textColor);
        }
        textColorLabel.setText(textColor);
        // Colours are stored as six hex digits without '#', so the prefix is added;
        // Color.parseColor throws IllegalArgumentException on any other form.
        textColorLabel.setTextColor(Color.parseColor("#" + textColor));
        // 背景颜色
        String backgroundColor = draft.getBackgroundColor();
        if (StringUtils.isEmpty(backgroundColor)) {
            backgroundColor = "999999";
            draft.setBackgroundColor(backgroundColor);
        }
        backgroundColorLabel.setText(backgroundColor);
        backgroundColorLabel.setTextColor(Color.parseColor("#" + backgroundColor));
        // 描边颜色
        String outlineColor = draft.getBorderColor();
        // An empty border colour means no outline and is shown as the "no colour" text in the hint
        // colour.
        if (StringUtils.isEmpty(outlineColor)) {
            borderColorLabel.setText(StringRes.no_color);
            borderColorLabel.setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_hint));
        } else {
            borderColorLabel.setText(outlineColor);
            borderColorLabel.setTextColor(Color.parseColor("#" + outlineColor));
        }
        // 预览图
        String imgUrl = draft.getImagePath();
        if (StringUtils.isNotEmpty(imgUrl) && new File(imgUrl).exists()) {
            ImageLoader.load(imgUrl, previewImage);
        } else {
            previewImage.setImageResource(DrawableIds2.image_placeholder);
        }
        // Times are seconds; an end time of 0 or less, including the -1 written when the end
        // picker is cancelled, is shown as the video-end placeholder.
        String startTimeLabelStr = DurationFormatter.format(draft.getStartTime());
        String endTimeLabelStr = "<" + getContext().getString(StringRes.video_end) + ">";
        if (draft.getEndTime() > 0) {
            endTimeLabelStr = DurationFormatter.format(draft.getEndTime());
        }
        startTimeLabel.setText(getContext().getString(StringRes.start_time_format, startTimeLabelStr));
        endTimeLabel.setText(getContext().getString(StringRes.end_time_format, endTimeLabelStr));
    }

    /**
     * The content view must be set before any findViewById. onSourceChanged is called by hand
     * because the group's listener fires only on later changes, so the two containers would not
     * match the initial check. The final updateViews runs with a null draft and only hides the
     * confirm button.
     */
    public final void initViews() {
        setContentView(LayoutRes.dialog_text_overlay);
        bannerContainer = findViewById(ViewIds.banner_container);
        areaAdContainer = findViewById(ViewIds.area_ad_container);
        titleView = findViewById(ViewIds.title_view);
        closeButton = findViewById(ViewIds.close_button);
        sourceGroup = findViewById(ViewIds.source_group);
        localFileRadio = findViewById(ViewIds.local_file_radio);
        urlRadio = findViewById(ViewIds.url_radio);
        modeGroup = findViewById(ViewIds.mode_group);
        presetRadio = findViewById(ViewIds.preset_radio);
        customRadio = findViewById(ViewIds.custom_radio);
        startSpinner = findViewById(ViewIds.start_spinner);
        endSpinner = findViewById(ViewIds.end_spinner);
        startTimeInput = findViewById(ViewIds.start_time_input);
        endTimeInput = findViewById(ViewIds.end_time_input);
        opacityLabel = findViewById(ViewIds.opacity_label);
        opacitySeekBar = findViewById(ViewIds.opacity_seek_bar);
        rotationLabel = findViewById(ViewIds.rotation_label);
        rotationSeekBar = findViewById(ViewIds.rotation_seek_bar);
        localFileContainer = findViewById(ViewIds.local_file_container);
        textInput = findViewById(ViewIds.text_input);
        fontSizeInput = findViewById(ViewIds.font_size_input);
        fontLabel = findViewById(ViewIds.font_label);
        textColorLabel = findViewById(ViewIds.text_color_label);
        backgroundColorLabel = findViewById(ViewIds.background_color_label);
        borderColorLabel = findViewById(ViewIds.border_color_label);
        urlContainer = findViewById(ViewIds.url_container);
        pickFileButton = findViewById(ViewIds.pick_file_button);
        previewImage = findViewById(ViewIds.preview_image);
        startTimeLabel = findViewById(ViewIds.start_time_label);
        endTimeLabel = findViewById(ViewIds.end_time_label);
        confirmButton = findViewById(ViewIds.confirm_button);
        // 设置监听器
        sourceGroup.setOnCheckedChangeListener(this::onSourceChanged);
        modeGroup.setOnCheckedChangeListener(this::onModeChanged);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        rotationSeekBar.setOnSeekBarChangeListener(this);
        fontLabel.setOnClickListener(this::showFilePicker);
        textColorLabel.setOnClickListener(this::pickTextColor);
        backgroundColorLabel.setOnClickListener(this::pickBackgroundColor);
        borderColorLabel.setOnClickListener(this::pickOutlineColor);
        pickFileButton.setOnClickListener(this::startFilePick);
        closeButton.setOnClickListener(v -> dismiss());
        startTimeLabel.setOnClickListener(this::onPickStartTime);
        endTimeLabel.setOnClickListener(this::onPickEndTime);
        confirmButton.setOnClickListener(this::onSaveClick);
        // 初始化
        onSourceChanged(sourceGroup, sourceGroup.getCheckedRadioButtonId());
        // Only a real cancel, such as the back key or a touch outside, reaches notifyCancelled;
        // the dismiss() from the close button or after saving does not fire this listener.
        setOnCancelListener(dialog -> notifyCancelled());
        updateViews();
    }

    public void setItem(OverlayItem item) {
        this.item = item;
        // The copy constructor gives the dialog its own object, so edits do not reach the caller's
        // item until it is saved.
        draft = new OverlayItem(item);
        activity.runOnSafeUiThread(this::populateFromDraft);
    }

    /**
     * Both typefaces are reset first, so an exception while loading the font file leaves the
     * default font in place instead of the previous one.
     */
    public final void refreshFont() {
        fontLabel.setTypeface(null);
        textInput.setTypeface(null);
        if (draft == null) {
            return;
        }
        try {
            Typeface typeface = Typeface.createFromFile(draft.getFontPath());
            fontLabel.setTypeface(typeface);
            textInput.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resetViews runs first, so any value the draft does not set goes back to its default.
     * Checking the radio buttons fires the group listeners, which update which inputs are visible.
     * The alignment switches invert the mapping in onSaveClick: X codes 0, 3, 2, 4 become spinner
     * positions 0, 1, 2, 3, Y codes 0, 5, 2, 6 become 0, 1, 2, 3, and code 1 selects custom mode.
     * Any other code leaves the reset state.
     */
    public final void populateFromDraft() {
        resetViews();
        if (draft == null) {
            return;
        }
        this.textInput.setText(draft.getText());
        // 字体大小
        fontSizeInput.setText("" + draft.getFontSize());
        // 来源
        switch (draft.getType()) {
            case 1:
                localFileRadio.setChecked(true);
                break;
            case 2:
                urlRadio.setChecked(true);
                break;
        }
        // In custom mode the two time input fields hold the X and Y position.
        startTimeInput.setText("" + draft.getPositionX());
        endTimeInput.setText("" + draft.getPositionY());
        switch (draft.getAlignX()) {
            case 0:
                presetRadio.setChecked(true);
                startSpinner.setSelection(0);
                break;
            case 1:
                customRadio.setChecked(true);
                break;
            case 2:
                presetRadio.setChecked(true);
                startSpinner.setSelection(2);
                break;
            case 3:
                presetRadio.setChecked(true);
                startSpinner.setSelection(1);
                break;
            case 4:
                presetRadio.setChecked(true);
                startSpinner.setSelection(3);
                break;
        }
        switch (draft.getAlignY()) {
            case 0:
                presetRadio.setChecked(true);
                endSpinner.setSelection(0);
                break;
            case 1:
                customRadio.setChecked(true);
                break;
            case 2:
                presetRadio.setChecked(true);
                endSpinner.setSelection(2);
                break;
            case 5:
                presetRadio.setChecked(true);
                endSpinner.setSelection(1);
                break;
            case 6:
                presetRadio.setChecked(true);
                endSpinner.setSelection(3);
                break;
        }
        // 透明度
        this.opacitySeekBar.setProgress((int) (draft.getOpacity() * 100));
        // 旋转
        rotationSeekBar.setProgress(draft.getRotation() % 360);
        // 刷新
        updateViews();
    }

    /**
     * Calling setProgress here fires onProgressChanged whenever the value actually changes, which
     * runs updateViews in the middle of the reset.
     */
    public final void resetViews() {
        titleView.setText(null);
        localFileRadio.setChecked(true);
        presetRadio.setChecked(true);
        startSpinner.setSelection(0);
        endSpinner.setSelection(0);
        startTimeInput.setText(null);
        endTimeInput.setText(null);
        opacitySeekBar.setProgress(0);
        opacityLabel.setText(getContext().getString(StringRes.opacity));
        rotationLabel.setText(getContext().getString(StringRes.rotation));
        rotationSeekBar.setProgress(0);
        opacitySeekBar.setProgress(0);
        textInput.setText(null);
        fontLabel.setText(StringRes.default_font);
        fontSizeInput.setText(null);
        refreshFont();
        textColorLabel.setText("000000");
        textColorLabel.setTextColor(0xFF000000);
        backgroundColorLabel.setText("999999");
        backgroundColorLabel.setTextColor(Color.parseColor("#999999"));
        borderColorLabel.setText(StringRes.no_color);
        borderColorLabel.setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_hint));
        previewImage.setImageResource(DrawableIds2.image_placeholder);
    }

    /**
     * IDs other than the two mode buttons are ignored, so the inputs keep their current
     * visibility.
     */
    public void onModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == ViewIds.preset_radio) {
            startTimeInput.setVisibility(View.GONE);
            endTimeInput.setVisibility(View.GONE);
            startSpinner.setVisibility(View.VISIBLE);
            endSpinner.setVisibility(View.VISIBLE);
        } else if (checkedId == ViewIds.custom_radio) {
            startTimeInput.setVisibility(View.VISIBLE);
            endTimeInput.setVisibility(View.VISIBLE);
            startSpinner.setVisibility(View.GONE);
            endSpinner.setVisibility(View.GONE);
        }
    }

    public void onSourceChanged(RadioGroup group, int checkedId) {
        if (checkedId == ViewIds.local_file_radio) {
            localFileContainer.setVisibility(View.VISIBLE);
            urlContainer.setVisibility(View.GONE);
        } else if (checkedId == ViewIds.url_radio) {
            localFileContainer.setVisibility(View.GONE);
            urlContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type-specific checks run first, and any failure shows a toast and returns, leaving item
     * untouched (draft keeps the type just set). Text items need non-empty text, a positive font
     * size, both colours and a font file that exists if one is set; image items need an existing
     * image file. Alignment, position, opacity and rotation are then written to the draft, the
     * draft is copied into item, and the save listener runs before the dialog closes.
     */
    public final void onSaveClick(View v) {
        if (draft == null) {
            activity.toastInfo(StringRes.no_item_selected);
            return;
        }
        String text = textInput.getText().toString();
        // The fallback is null, and the check below rejects it as an invalid font size.
        Integer fontSize = ViewHelper.parseIntOrDefault(fontSizeInput, null);
        // 处理来源
        if (sourceGroup.getCheckedRadioButtonId() == ViewIds.local_file_radio) {
            draft.setType(1);
            if (StringUtils.isEmpty(text)) {
                activity.toastError(StringRes.text_required);
                return;
            }
            if (fontSize == null || fontSize <= 0) {
                activity.toastError(StringRes.invalid_font_size);
                return;
            }
            if (StringUtils.isEmpty(draft.getTextColor())) {
                activity.toastError(StringRes.text_color_required);
                return;
            }
            if (StringUtils.isEmpty(draft.getBackgroundColor())) {
                activity.toastError(StringRes.background_color_required);
                return;
            }
            if (StringUtils.isNotEmpty(draft.getFontPath()) && !new File(draft.getFontPath()).exists()) {
                activity.toastError(StringRes.font_file_missing);
                return;
            }
            draft.setText(text);
            draft.setFontSize(fontSize);
        } else if (sourceGroup.getCheckedRadioButtonId() == ViewIds.url_radio) {
            draft.setType(2);
            if (StringUtils.isEmpty(draft.getImagePath()) || !new File(draft.getImagePath()).exists()) {
                activity.toastError(StringRes.image_required);
                return;
            }
        }
        // 处理模式
        switch (startSpinner.getSelectedItemPosition()) {
            case 0:
                draft.setAlignX(0);
                break;
            case 1:
                draft.setAlignX(3);
                break;
            case 2:
                draft.setAlignX(2);
                break;
            case 3:
                draft.setAlignX(4);
                break;
        }
        switch (endSpinner.getSelectedItemPosition()) {
            case 0:
                draft.setAlignY(0);
                break;
            case 1:
                draft.setAlignY(5);
                break;
            case 2:
                draft.setAlignY(2);
                break;
            case 3:
                draft.setAlignY(6);
                break;
        }
        if (modeGroup.getCheckedRadioButtonId() == ViewIds.custom_radio) {
            draft.setAlignX(1);
            draft.setAlignY(1);
        }
        // Blank input falls back to 0; the values are stored in both modes, but only custom mode
        // reads them back as a position.
        Integer startTime = ViewHelper.parseIntOrDefault(startTimeInput, 0);
        Integer endTime = ViewHelper.parseIntOrDefault(endTimeInput, 0);
        // Progress 40 is stored as opacity 0.4.
        double opacity = opacitySeekBar.getProgress() / 100.0;
        int rotation = rotationSeekBar.getProgress();
        draft.setPositionX(startTime);
        draft.setPositionY(endTime);
        draft.setOpacity(opacity);
        draft.setRotation(rotation);
        // 保存
        item.copyFrom(draft);
        activity.showInterstitial();
        // 回调
        if (onSaveListener != null) {
            onSaveListener.onSave(item);
        }
        dismiss();
    }

    /**
     * The listener stores the chosen font's path only when a font was selected, but it redraws in
     * either case.
     */
    public final void showFilePicker(View v) {
        if (filePickerDialog == null) {
            filePickerDialog = new FontPickerDialog(activity);
            filePickerDialog.setListener((selected, font) -> {
                if (selected) {
                    draft.setFontPath(font.getFilePath());
                }
                updateViews();
            });
        }
        filePickerDialog.show();
    }

    public final void startFilePick(View v) {
        // Set before the request, so the result reaching onFilesPicked is routed to the image
        // branch.
        pendingPick = 1;
        activity.pickFiles(FileUtils.imageTypes, 1);
    }

    /**
     * pendingPick is reset before the result is checked, so a failed or empty pick does not route
     * the next font-picker result here. A good image is copied on a background thread into the
     * app's image directory, under a name built from the current time in milliseconds and the
     * file's extension. The draft and the views are updated only if the copy succeeds, and the
     * redraw is posted back through the activity. hideProgressDialog runs in either case.
     */
    public void onFilesPicked(boolean reqSuccess, String[] filePaths) {
        switch (pendingPick) {
            case 1:
                pendingPick = 0;
                if (reqSuccess && filePaths != null && filePaths.length > 0) {

                } else {
                    return;
                }
                break;
            default:
                if (filePickerDialog != null) {
                    filePickerDialog.onFilesPicked(reqSuccess, filePaths);
                }
                return;
        }
        if (draft == null) {
            return;
        }
        activity.showInterstitial();
        ThreadUtils.execute(() -> {
            File inputFile = new File(filePaths[0]);
            File outputDir = StorageHelper.getImgsDir(activity.getApp());
            String ext = FileUtils.getExtension(inputFile.getName());
            String outputFileName = System.currentTimeMillis() + ext;
            File outputFile = new File(outputDir.getAbsolutePath() + "/" + outputFileName);
            // 确保输出目录存在
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            // 复制文件到应用目录
            boolean reqSuccess1 = FileUtils.copyFile(inputFile, outputFile);
            if (reqSuccess1) {
                draft.setImagePath(outputFile.getAbsolutePath());
                activity.runOnSafeUiThread(this::updateViews);
            }
            activity.hideProgressDialog();
        });
    }

    public final void onPickStartTime(View v) {
        // The start time in seconds is split for the picker; 3725.5 gives 1 h, 2 min, 5 s and 500
        // ms.
        int hour = (int) (draft.getStartTime() / 3600);
        int min = (int) (draft.getStartTime() / 60 % 60);
        int sec = (int) (draft.getStartTime() % 60);
        int ms = (int) (draft.getStartTime() * 1000 % 1000);
        TimePickerDialog.show(getContext(), hour, min, sec, ms, new TimePickerDialog.OnTimeSelectedListener() {

            @Override
            public void onConfirm(int hour1, int min1, int sec1, int ms1) {
                // A start after an end that is set (greater than 0) is refused; with no end set,
                // any non-negative start is accepted.
                double time = hour1 * 3600 + min1 * 60 + sec1 + ms1 / 1000d;
                if (time < 0) {
                    activity.toastError(StringRes.invalid_time);
                } else if (draft.getEndTime() > 0 && time > draft.getEndTime()) {
                    activity.toastSnack(activity.getContentRootView(), StringRes.start_time_after_end);
                } else {
                    draft.setStartTime(time);
                    updateViews();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public final void onPickEndTime(View v) {
        // The int cast drops fractions, so the picker always opens with 0 ms. When no end is set
        // (negative), it opens at the start time instead; with end -1 and start 12.8 it opens at 0
        // h 0 min 12 s 0 ms.
        double endTime = (int) draft.getEndTime();
        if (endTime < 0) {
            endTime = (int) draft.getStartTime();
        }
        int hour = (int) (endTime / 3600);
        int min = (int) (endTime / 60 % 60);
        int sec = (int) (endTime % 60);
        int ms = (int) (endTime * 1000 % 1000);
        TimePickerDialog.show(getContext(), hour, min, sec, ms, new TimePickerDialog.OnTimeSelectedListener() {

            @Override
            public void onConfirm(int hour, int min, int sec, int ms1) {
                double time = hour * 3600 + min * 60 + sec + ms1 / 1000d;
                if (time < 0) {
                    activity.toastError(StringRes.invalid_time);
                } else if (time <= draft.getStartTime()) {
                    activity.toastError(StringRes.end_time_not_after_start);
                } else {
                    draft.setEndTime(time);
                    updateViews();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the end picker clears the end time to -1, which updateViews shows as
                // the video end.
                draft.setEndTime(-1);
                updateViews();
            }
        });
    }

    public final void pickTextColor(View v) {
        ColorPickerDialog.pick(getContext(), false, (reqSuccess, which, color, dialog) -> {
            if (reqSuccess && draft != null) {
                // Only the last six characters are kept, so a value such as "#FF336699" is stored
                // as "336699", dropping the '#' and the alpha digits.
                draft.setTextColor(color.substring(color.length() - 6));
                updateViews();
            }
        });
    }

    public final void pickBackgroundColor(View v) {
        ColorPickerDialog.pick(getContext(), false, (reqSuccess, which, color, dialog) -> {
            if (reqSuccess) {
                if (draft != null) {
                    draft.setBackgroundColor(color.substring(color.length() - 6));
                    updateViews();
                }
            }
        });
    }

    /**
     * Unlike the text and background pickers, a failed or cancelled pick clears the border colour,
     * which is shown as "no colour".
     */
    public final void pickOutlineColor(View v) {
        ColorPickerDialog.pick(getContext(), false, (reqSuccess, which, color, dialog) -> {
            if (draft == null) {
                return;
            }
            if (reqSuccess) {
                draft.setBorderColor(color.substring(color.length() - 6));
            } else {
                draft.setBorderColor(null);
            }
            updateViews();
        });
    }

    @Override
    public void show() {
        super.show();
        // The banner and area ad are loaded one second after the dialog appears, posted on the
        // banner container's message queue.
        bannerContainer.postDelayed(() -> {
            activity.showBanner(bannerContainer);
            activity.showAreaAd(areaAdContainer);
        }, 1000);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Focus is taken off the text fields on every change, whether made by the user or by
        // setProgress, before the labels are redrawn.
        textInput.clearFocus();
        fontSizeInput.clearFocus();
        startTimeInput.clearFocus();
        endTimeInput.clearFocus();
        updateViews();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    /**
     * Used for both the save callback and the cancel callback; each receives the caller's item.
     */
    public interface OnSaveListener {
        void onSave(OverlayItem item);
    }
}
