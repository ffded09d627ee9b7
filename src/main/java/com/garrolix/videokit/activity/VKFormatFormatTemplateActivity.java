/*
 * Drives a screen for editing saved format templates. It lists the available file extensions as
 * coloured tiles, the saved formats of the chosen extension in a spinner, and the selected
 * format's codecs, size, bitrates, frame rate, sample rate and channel count in editable fields.
 * Loading starts in onActivityCreated with presenter.loadExtensions, and data comes back through
 * the FormatView callbacks (showExtensions, showFormats, showVideoCodecs, showAudioCodecs).
 * Choosing a format through onItemSelected calls applyFormat, which fills the form. saveFormat or
 * confirmDelete then act on currentFormat. Both act only while a format is selected, and
 * currentFormat is cleared whenever the extension changes or the list refreshes.
 */
package com.garrolix.videokit.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.garrolix.videokit.entity.Format;
import com.garrolix.videokit.entity.FormatItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.FormatPresenterImpl;
import unnamed.InputDialog;
import unnamed.ViewHelper;
import unnamed.ViewIds;
import unnamed.StringUtils;
import unnamed.StringRes;
import unnamed.FormatPresenter;
import unnamed.FormatView;
import unnamed.LayoutRes;
import unnamed.Logger;

/**
 * 格式预设
 */
@SuppressLint("SetTextI18n")
public class VKFormatFormatTemplateActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener, FormatView, View.OnClickListener {
    public static final Logger LOGGER = Logger.getLogger(VKFormatFormatTemplateActivity.class);

    /**
     * Background colours for the extension tiles, used in turn by tile index modulo the array
     * length, so the ninth tile reuses the first colour.
     */
    public static final int[] COLORS = {
            Color.parseColor("#1abc9c"),
            Color.parseColor("#2ecc71"),
            Color.parseColor("#3498db"),
            Color.parseColor("#9b59b6"),
            Color.parseColor("#34495e"),
            Color.parseColor("#f1c40f"),
            Color.parseColor("#e67e22"),
            Color.parseColor("#e74c3c")
    };

    public ViewGroup formatListContainer = null;
    public Spinner formatSpinner = null;
    public Spinner videoCodecSpinner = null;
    public Spinner audioCodecSpinner = null;
    public EditText widthInput = null;
    public EditText heightInput = null;
    public EditText videoBitrateInput = null;
    public EditText videoFramerateInput = null;
    public EditText audioBitrateInput = null;
    public EditText audioSamplerateInput = null;
    public RadioGroup channelGroup = null;
    public RadioButton channelRadio0 = null;
    public RadioButton channelRadio1 = null;
    public RadioButton channelRadio2 = null;
    public RadioButton channelRadio4 = null;
    public RadioButton channelRadio6 = null;
    public RadioButton channelRadio8 = null;
    public HorizontalScrollView channelScroller = null;
    public TextView extensionLabel = null;
    public TextView deleteText = null;
    public NestedScrollView scrollView = null;
    public Button saveButton = null;
    public ViewGroup bannerContainer = null;
    public View addExtensionView = null;
    public View videoBitrateView = null;
    public View videoFramerateView = null;
    public View audioBitrateView = null;
    public View audioSamplerateView = null;

    /**
     * Holds the list most recently passed to showExtensions.
     */
    public List<String> extensionNames = new ArrayList<>();
    /**
     * Kept in the same order as the entries of formatSpinner, so a spinner position indexes this
     * list directly in onItemSelected.
     */
    public List<Format> formats = new ArrayList<>();
    /**
     * Parallel to videoCodecSpinner's entries. Index 0 is the "<default>" placeholder added by
     * showVideoCodecs, and real codecs start at index 1.
     */
    public List<FormatItem> videoCodecItems = new ArrayList<>();
    /**
     * Parallel to audioCodecSpinner's entries, with the same index-0 placeholder rule as
     * videoCodecItems.
     */
    public List<FormatItem> audioCodecItems = new ArrayList<>();

    public FormatPresenter presenter = null;

    /**
     * The extension taken from the tag of the last clicked tile. It is used to load formats, in
     * the label, and as extension and name when saving.
     */
    public String selectedExtension = null;
    /**
     * The format shown in the form. Save and delete do nothing without it, and the codec callbacks
     * read it to preselect the matching codec.
     */
    public Format currentFormat = null;

    /**
     * Shared by every extension tile. It walks all tiles and shows the marker view only on the
     * clicked one. For that tile it clears the form, reads the extension from the tile's tag, and
     * drops currentFormat so a stale format can't be saved under the new extension. It then asks
     * for that extension's formats.
     */
    public View.OnClickListener extensionClickListener = v -> {
        for (int i = 0; i < formatListContainer.getChildCount(); i++) {
            View child = formatListContainer.getChildAt(i);
            View rb = ViewHelper.findChildView(child, ViewIds.rb);
            rb.setVisibility(child == v?View.VISIBLE:View.GONE);
            if (child == v) {
                resetForm();
                selectedExtension = (String) v.getTag();
                extensionLabel.setText("(*."+selectedExtension+")");
                currentFormat = null;
                presenter.loadFormats(selectedExtension);
            }
        }
    };

    /**
     * Reloads formats for the current extension. Clearing currentFormat first means save and
     * delete stay blocked until a format is selected again.
     */
    @Override
    public void onRefresh() {
        currentFormat = null;
        presenter.loadFormats(selectedExtension);
    }

    /**
     * Puts the form back to an empty, editable state. The codec spinners get empty adapters, so
     * their selected position becomes invalid and getVideoCodec and getAudioCodec return null. All
     * inputs and pick rows are re-enabled and shown. updateAudioOptions(null, 0) narrows the
     * channel choices to the first two and checks the rb_d option.
     */
    public final void resetForm(){
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, LayoutRes.spinner_item, new ArrayList<>());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            videoCodecSpinner.setAdapter(adapter);
        }
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, LayoutRes.spinner_item, new ArrayList<>());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            audioCodecSpinner.setAdapter(adapter);
        }
        widthInput.setText(null);
        heightInput.setText(null);
        videoBitrateInput.setText(null);
        videoFramerateInput.setText(null);
        audioBitrateInput.setText(null);
        audioSamplerateInput.setText(null);

        widthInput.setEnabled(true);
        heightInput.setEnabled(true);
        videoBitrateInput.setEnabled(true);
        videoFramerateInput.setEnabled(true);
        audioBitrateInput.setEnabled(true);
        audioSamplerateInput.setEnabled(true);
        // Every radio is first made visible and enabled; the updateAudioOptions call below then
        // hides the ones the empty codec can't use.
        for (int i = 0; i < channelGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) channelGroup.getChildAt(i);
            radioButton.setEnabled(true);
            radioButton.setVisibility(View.VISIBLE);
        }
        updateAudioOptions(null,0);
        videoCodecSpinner.setEnabled(true);
        audioCodecSpinner.setEnabled(true);

        videoBitrateView.setVisibility(View.VISIBLE);
        videoFramerateView.setVisibility(View.VISIBLE);
        audioBitrateView.setVisibility(View.VISIBLE);
        audioSamplerateView.setVisibility(View.VISIBLE);

        scrollView.clearFocus();
    }

    /**
     * 音频的通道数
     */
    public final int getAudioChannels() {
        // Maps the checked radio to a channel count: rb_d gives 0, rb_m 1, rb_s 2, rb_4 4, rb_5 6
        // and rb_7 8. When nothing is checked the id matches none of these and 0 is returned, the
        // same value as rb_d.
        int id = channelGroup.getCheckedRadioButtonId();
        if (id == ViewIds.rb_d) {
            return 0;
        } else if (id == ViewIds.rb_m) {
            return 1;
        } else if (id == ViewIds.rb_s) {
            return 2;
        } else if (id == ViewIds.rb_4) {
            return 4;
        } else if (id == ViewIds.rb_5) {
            return 6;
        } else if (id == ViewIds.rb_7) {
            return 8;
        }
        return 0;
    }

    /**
     * 音频的编码方式
     */
    public final String getAudioCodec() {
        // Position 0 is the "<default>" placeholder and an empty spinner reports a negative
        // position; both give null, so no explicit audio codec is stored. For example, position 2
        // returns the name at audioCodecItems index 2, the second real codec.
        int position = audioCodecSpinner.getSelectedItemPosition();
        if (position > 0) {
            return audioCodecItems.get(position).getName();
        } else {
            return null;
        }
    }

    /**
     * 视频的编码方式
     */
    public final String getVideoCodec() {
        // Same rule as getAudioCodec: the placeholder at position 0, or no selection, yields null.
        // Any higher position returns that entry's name from videoCodecItems.
        int position = videoCodecSpinner.getSelectedItemPosition();
        if (position > 0) {
            return videoCodecItems.get(position).getName();
        } else {
            return null;
        }
    }

    /**
     * Left empty; the list passed in is ignored.
     */
    @Override
    public void onTemplatesEmpty(List<String> url) {

    }

    /**
     * 添加格式模板
     */
    public final void addExtension() {
        // Builds a new template for the selected extension with every codec and numeric field
        // cleared, and not preset or fixed. It is saved only after the user enters a display name.
        // A blank or empty entry shows an error toast and saves nothing, while a valid entry is
        // trimmed and stored as resolutionName1.
        String ext = selectedExtension;
        Format newFormat = new Format();
        newFormat.setExtension(ext);
        newFormat.setName(ext);
        newFormat.setVideoCodec(null);
        newFormat.setWidth(0);
        newFormat.setHeight(0);
        newFormat.setVideoBitrate(0);
        newFormat.setVideoFramerate(0.0);
        newFormat.setAudioCodec(null);
        newFormat.setAudioSamplerate(0);
        newFormat.setAudioBitrate(0);
        newFormat.setAudioChannels(0);
        newFormat.setPreset(false);
        newFormat.setFixed(false);

        InputDialog.show(this, StringRes.input_format_name, new InputDialog.InputCallback() {
            @Override
            public void onInput(String txt) {
                if (StringUtils.isNotEmpty(txt)) {
                    newFormat.setResolutionName1(txt.trim());
                    presenter.saveFormat(newFormat);
                } else {
                    VKFormatFormatTemplateActivity.this.toast(StringRes.input_cannot_be_empty);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 读取整数
     */
    public static int readInt(EditText et, int defaultValue) {
        // Parses the field's trimmed text. Empty text keeps defaultValue, and any parse failure is
        // caught, printed and also yields defaultValue. Example: " 720 " gives 720, while "1.5" or
        // "12a" throws NumberFormatException inside the try and returns the default.
        int intVal = defaultValue;
        try {
            String bitrateStr = et.getText().toString().trim();
            if (!StringUtils.isEmpty(bitrateStr)) {
                intVal = Integer.parseInt(bitrateStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intVal;
    }

    /**
     * 读取小数
     */
    public static double readDouble(EditText et, double defaultValue) {
        // Same pattern as readInt but with Double.parseDouble, so "29.97" gives 29.97 and
        // unparsable or empty text returns defaultValue.
        double doubleVal = defaultValue;
        try {
            String doubleStr = et.getText().toString().trim();
            if (!StringUtils.isEmpty(doubleStr)) {
                doubleVal = Double.parseDouble(doubleStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doubleVal;
    }

    /**
     * 选择音频比特率
     */
    public final void pickAudioBitrate() {
        // Offers the configured audio bitrates as a list dialog. The labels and values are read
        // under the same key, and the tapped index `which` selects from the value list. A value of
        // 0 clears the field instead of writing "0", and saveFormat later reads an empty field as
        // 0.
        List<Integer> abitrates = getApp().parseListOf("abitrates", Integer.class);
        String[] abitratesView = getApp().getNumberListLabels("abitrates", Integer.class)
                .toArray(new String[abitrates.size()]);
        new AlertDialog.Builder(this).setItems(abitratesView, (dialog, which) -> {
            String abitrate = abitrates.get(which).toString().trim();
            if ("0".equals(abitrate)) {
                abitrate = null;
            }
            audioBitrateInput.setText(abitrate);
        }).setNegativeButton(StringRes.cancel, null).create().show();
    }

    /**
     * 选择音频采样率
     */
    public final void pickAudioSamplerate() {
        // Same flow as pickAudioBitrate for sample rates: a value of 0 leaves the field empty.
        List<Integer> asamplerates = getApp().parseListOf("asamplerates", Integer.class);
        String[] asamplerateView = getApp().getNumberListLabels("asamplerates", Integer.class)
                .toArray(new String[asamplerates.size()]);
        new AlertDialog.Builder(this).setItems(asamplerateView, (dialog, which) -> {
            String asamplerate = asamplerates.get(which).toString().trim();
            if ("0".equals(asamplerate)) {
                asamplerate = null;
            }
            audioSamplerateInput.setText(asamplerate);
        }).setNegativeButton(StringRes.cancel, null).create().show();
    }

    /**
     * 选择视频比特率
     */
    public final void pickVideoBitrate() {
        // Same flow as pickAudioBitrate for video bitrates.
        List<Integer> vbitrates = getApp().parseListOf("vbitrates", Integer.class);
        String[] vbitratesView = getApp().getNumberListLabels("vbitrates", Integer.class)
                .toArray(new String[vbitrates.size()]);
        new AlertDialog.Builder(this).setItems(vbitratesView, (dialog, which) -> {
            String vbitrate = vbitrates.get(which).toString().trim();
            if ("0".equals(vbitrate)) {
                vbitrate = null;
            }
            videoBitrateInput.setText(vbitrate);
        }).setNegativeButton(StringRes.cancel, null).create().show();
    }

    /**
     * 选择视频帧率
     */
    public final void pickVideoFramerate() {
        // Frame rates are floats, so the field is filled with Float.toString, which gives "25.0"
        // for 25. The field is cleared when the integer part is 0, so both 0 and 0.5 leave it
        // empty.
        List<Float> vframerates = getApp().parseListOf("vframerates", Float.class);
        String[] vframerateView = getApp().getNumberListLabels("vframerates", Float.class)
                .toArray(new String[vframerates.size()]);
        new AlertDialog.Builder(this).setItems(vframerateView, (dialog, which) -> {
            Float vframerateF = vframerates.get(which);
            String vframerate = vframerateF.intValue() == 0 ? null : vframerateF.toString();
            videoFramerateInput.setText(vframerate);
        }).setNegativeButton(StringRes.cancel, null).create().show();
    }

    /**
     * Rebuilds the extension tiles. Each tile is tagged with its extension for
     * extensionClickListener and coloured by index. When at least one extension exists, the first
     * tile is clicked in code so its formats load straight away without user input.
     */
    @Override
    public void showExtensions(List<String> extensions) {
        extensionNames = extensions;
        runOnSafeUiThread(() -> {
            formatListContainer.removeAllViews();
            for (int i=0;i<extensions.size();i++) {
                String ext = extensions.get(i);
                View v = getLayoutInflater().inflate(LayoutRes.layout_format_list_item, formatListContainer, false);
                TextView textView = (TextView) ViewHelper.findChildView(v, ViewIds.text_1);
                textView.setText(ext);
                textView.setBackgroundColor(COLORS[i % COLORS.length]);
                v.setOnClickListener(extensionClickListener);
                v.setTag(ext);
                formatListContainer.addView(v);
            }
            if (extensions.size() > 0) {
                View v = formatListContainer.getChildAt(0);
                extensionClickListener.onClick(v);
            }
        });
    }

    /**
     * Builds one spinner label per format, in list order, so spinner positions match `formats`. A
     * label is the trimmed resolutionName1, plus four spaces and resolutionName2 when that is not
     * empty. A label equal to "lang.same_as_source", ignoring case, is replaced by the localized
     * string.
     */
    @Override
    public void showFormats(List<Format> formats) {
        this.formats = formats;
        List<String> nameStr = new ArrayList<>();
        for (Format f : formats) {
            String name = f.getResolutionName1().trim();
            if (!StringUtils.isEmpty(f.getResolutionName2())) {
                name += "    " + f.getResolutionName2();
            }
            name = name.trim();
            if ("lang.same_as_source".equalsIgnoreCase(name)) {
                name = getString(StringRes.same_as_source);
            }
            nameStr.add(name);
        }

        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(VKFormatFormatTemplateActivity.this, LayoutRes.spinner_item, nameStr);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formatSpinner.setAdapter(adapter);
            }
        });
    }

    /**
     * Inserts the "<default>" placeholder at index 0 of the passed list itself, then keeps that
     * list, so audioCodecItems and the spinner labels share indexes. The entry to select is the
     * last one whose name equals currentFormat's audio codec, ignoring case. Position 0 is used
     * when there is no current format, no codec, or no match.
     */
    @Override
    public void showAudioCodecs(List<FormatItem> items) {
        String audioCodec = currentFormat!=null?currentFormat.getAudioCodec():null;
        FormatItem f = new FormatItem();
        f.setFormat(null);
        f.setName("<"+getString(StringRes.default_value)+">");
        items.add(0, f);
        audioCodecItems = items;
        List<String> nameStr = new ArrayList<>();
        int position = 0;
        for (int i=0;i<items.size();i++) {
            FormatItem f1 = items.get(i);
            nameStr.add(f1.getName());
            if (f1.getName().equalsIgnoreCase(audioCodec)) {
                position = i;
            }
        }
        int finalPosition = position;
        runOnSafeUiThread(() -> {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(VKFormatFormatTemplateActivity.this, LayoutRes.spinner_item, nameStr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            audioCodecSpinner.setAdapter(adapter);
            // Always true here, since the placeholder was just added.
            if (nameStr.size() > 0) {
                audioCodecSpinner.setSelection(finalPosition, true);
            }
        });
    }

    /**
     * Same as showAudioCodecs for video: placeholder at index 0, and preselection by a
     * case-insensitive name match against currentFormat's video codec, falling back to position 0.
     */
    @Override
    public void showVideoCodecs(List<FormatItem> items) {
        String videoCodec = currentFormat!=null?currentFormat.getVideoCodec():null;
        FormatItem f = new FormatItem();
        f.setFormat(null);
        f.setName("<"+getString(StringRes.default_value)+">");
        items.add(0, f);
        videoCodecItems = items;
        List<String> nameStr = new ArrayList<>();
        int position = 0;
        for (int i=0;i<items.size();i++) {
            FormatItem f1 = items.get(i);
            nameStr.add(f1.getName());
            if (f1.getName().equalsIgnoreCase(videoCodec)) {
                position = i;
            }
        }
        int finalPosition = position;
        runOnSafeUiThread(() -> {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(VKFormatFormatTemplateActivity.this, LayoutRes.spinner_item, nameStr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            videoCodecSpinner.setAdapter(adapter);
            if (nameStr.size() > 0) {
                videoCodecSpinner.setSelection(finalPosition, true);
            }
        });
    }

    /**
     * 删除操作
     */
    public final void confirmDelete() {
        // Needs a selected format. The lambda reads the field when the dialog's delete button is
        // pressed, not when the dialog opens.
        if (currentFormat == null) {
            return;
        }
        alert(StringRes.confirm_delete_title,
                StringRes.confirm_delete_message, StringRes.delete,
                (dialog, which) -> presenter.deleteFormat(currentFormat), StringRes.cancel);
    }

    /**
     * 保存格式
     */
    public final void saveFormat() {
        // Reads every field before changing anything, with empty or unparsable inputs becoming 0.
        // Width and height must each be 0 or even: 1280 passes, 0 is skipped by the `> 0` test,
        // and 1281 stops the save with a toast. On success it overwrites currentFormat in place,
        // rebinding it to the selected extension and marking it as neither fixed nor preset, and
        // passes it to the presenter.
        if (currentFormat == null) {
            toastError(StringRes.select_format_first);
            return;
        }
        String vc = getVideoCodec();
        String ac = getAudioCodec();
        int width = readInt(widthInput, 0);
        int height = readInt(heightInput, 0);
        int vb = readInt(videoBitrateInput, 0);
        double vf = readDouble(videoFramerateInput, 0);
        int ab = readInt(audioBitrateInput, 0);
        int as = readInt(audioSamplerateInput, 0);
        if ((width > 0 && (width % 2) != 0) || (height > 0 && (height % 2) != 0)) {
            toast(StringRes.width_height_must_be_even);
            return;
        }
        int channels = getAudioChannels();

        String ext = selectedExtension;

        currentFormat.setExtension(ext);
        currentFormat.setVideoCodec(vc);
        currentFormat.setAudioCodec(ac);
        currentFormat.setWidth(width);
        currentFormat.setHeight(height);
        currentFormat.setVideoBitrate(vb);
        currentFormat.setVideoFramerate(vf);
        currentFormat.setAudioBitrate(ab);
        currentFormat.setAudioSamplerate(as);
        currentFormat.setAudioChannels(channels);

        currentFormat.setName(ext);
        currentFormat.setFixed(false);
        currentFormat.setPreset(false);

        presenter.saveFormat(currentFormat);

        checkPoint(getApp(), "point_0001");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view lookups must run after setContentView, and the listeners need both the views
        // and the presenter. The last step, presenter.loadExtensions, starts the data flow that
        // ends in the first extension and its first format being shown.
        setContentView(LayoutRes.activity_format_format_template);
        initToolbar();
        setTitle(StringRes.format_template);
        formatListContainer = getView(ViewIds.sv_format_list);
        formatSpinner = getView(ViewIds.spinner_format);
        videoCodecSpinner = getView(ViewIds.spinner_vcodec);
        audioCodecSpinner = getView(ViewIds.spinner_acodec);
        widthInput = getView(ViewIds.et_width);
        heightInput = getView(ViewIds.et_height);
        videoBitrateInput = getView(ViewIds.et_vbitrate);
        videoFramerateInput = getView(ViewIds.et_vframerate);
        audioBitrateInput = getView(ViewIds.et_abitrate);
        audioSamplerateInput = getView(ViewIds.et_asamplerate);
        channelGroup = getView(ViewIds.rg_channel);
        channelRadio0 = getView(ViewIds.rb_d);
        channelRadio1 = getView(ViewIds.rb_m);
        channelRadio2 = getView(ViewIds.rb_s);
        channelRadio4 = getView(ViewIds.rb_4);
        channelRadio6 = getView(ViewIds.rb_5);
        channelRadio8 = getView(ViewIds.rb_7);
        channelScroller = getView(ViewIds.hsr_channel);
        scrollView = getView(ViewIds.sv_cli);
        saveButton = getView(ViewIds.btn_save);
        extensionLabel = getView(ViewIds.tv_extension);
        deleteText = getView(ViewIds.tv_del);
        addExtensionView = getView(ViewIds.iv_add_format);
        videoBitrateView = getView(ViewIds.v_vbitrate);
        videoFramerateView = getView(ViewIds.v_vframerate);
        audioBitrateView = getView(ViewIds.v_abitrate);
        audioSamplerateView = getView(ViewIds.v_asamplerate);
        bannerContainer = getView(ViewIds.banner_container);

        presenter = new FormatPresenterImpl(getApp(), this);

        formatSpinner.setOnItemSelectedListener(this);
        videoCodecSpinner.setOnItemSelectedListener(this);
        audioCodecSpinner.setOnItemSelectedListener(this);
        addExtensionView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        videoBitrateView.setOnClickListener(this);
        videoFramerateView.setOnClickListener(this);
        audioBitrateView.setOnClickListener(this);
        audioSamplerateView.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        toastWarning(StringRes.format_template_warning);

        presenter.loadExtensions();
    }

    /**
     * Routes clicks by comparing the view with the stored references. Views with no branch here
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            saveFormat();
        } else if (v == addExtensionView) {
            addExtension();
        } else if (v == videoBitrateView) {
            pickVideoBitrate();
        } else if (v == videoFramerateView) {
            pickVideoFramerate();
        } else if (v == audioBitrateView) {
            pickAudioBitrate();
        } else if (v == deleteText) {
            confirmDelete();
        } else if (v == audioSamplerateView) {
            pickAudioSamplerate();
        }
    }

    /**
     * A position in formatSpinner indexes `formats` directly, because showFormats builds both
     * lists in the same order. A change of audio codec rebuilds the channel choices and tries to
     * keep the current format's stored channel count. A video codec selection needs no follow-up
     * here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == formatSpinner) {
            Format selectedFormat = formats.get(position);
            applyFormat(selectedFormat);
        } else if (parent == audioCodecSpinner) {
            String codec = getAudioCodec();
            int channels = currentFormat!=null?currentFormat.getAudioChannels():0;
            updateAudioOptions(codec, channels);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The banner is shown again on every resume, not just at creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        showBanner(bannerContainer);
    }

    /**
     * Maps a channel count back to its radio using the reverse of getAudioChannels. A count
     * outside {0, 1, 2, 4, 6, 8}, such as 3, leaves idDst at 0 and changes nothing. Otherwise the
     * radio is checked and the horizontal scroller moves to that radio's x position so it is in
     * view.
     */
    public final void checkChannelRadio(int audioChannel) {
        int idDst = 0;
        if (audioChannel == 0) {
            idDst = ViewIds.rb_d;
        } else if (audioChannel == 1) {
            idDst = ViewIds.rb_m;
        } else if (audioChannel == 2) {
            idDst = ViewIds.rb_s;
        } else if (audioChannel == 4) {
            idDst = ViewIds.rb_4;
        } else if (audioChannel == 6) {
            idDst = ViewIds.rb_5;
        } else if (audioChannel == 8) {
            idDst = ViewIds.rb_7;
        }
        if (idDst != 0) {
            RadioButton rb = (RadioButton) channelGroup.findViewById(idDst);
            rb.setChecked(true);
            channelScroller.scrollTo((int) (rb.getX()), channelScroller.getScrollY());
        }
    }

    /**
     * Works out which channel counts the codec allows, then checks one. By default only rb_d and
     * rb_m are visible. An empty codec, or one the app can't resolve, checks 0. A resolved name
     * starting with "amr_", or equal to "adpcm_yamaha", forces 1 whatever audioChannel is. Any
     * other resolved codec also shows stereo, and flac, pcm_s16le and wavpack add 4, 6 and 8. Only
     * in those cases is audioChannel itself checked.
     */
    public final void updateAudioOptions(String audioCodec, int audioChannel) {
        channelRadio0.setVisibility(View.VISIBLE);
        channelRadio1.setVisibility(View.VISIBLE);
        channelRadio2.setVisibility(View.GONE);
        channelRadio4.setVisibility(View.GONE);
        channelRadio6.setVisibility(View.GONE);
        channelRadio8.setVisibility(View.GONE);

        if (StringUtils.isEmpty(audioCodec)) {
            checkChannelRadio(0);
            return;
        } else {
            // 检测音频编码是否能设置默认声道
            audioCodec = audioCodec.toLowerCase().trim();
            String audioDefaultChannel = getApp().resolveCodec(audioCodec);
            if (StringUtils.isEmpty(audioDefaultChannel)) {
                checkChannelRadio(0);
                return;
            } else {
                if (audioDefaultChannel.startsWith("amr_") || audioDefaultChannel.equalsIgnoreCase("adpcm_yamaha")) {
                    checkChannelRadio(1);
                    return;
                } else {
                    channelRadio2.setVisibility(View.VISIBLE);
                    if (audioDefaultChannel.equalsIgnoreCase("flac") || audioDefaultChannel.equalsIgnoreCase("pcm_s16le") || audioDefaultChannel.equalsIgnoreCase("wavpack")) {
                        channelRadio4.setVisibility(View.VISIBLE);
                        channelRadio6.setVisibility(View.VISIBLE);
                        channelRadio8.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        checkChannelRadio(audioChannel);
    }

    /**
     * 将数值转换为字符串
     */
    public final String formatNumber(Number num) {
        // Gives null, which shows as an empty field, for values whose integer part is 0 or less,
        // and the plain toString text otherwise. Example: a frame rate of 29.97 has intValue 29
        // and prints as "29.97", while 0.5 has intValue 0 and gives null.
        String r = null;
        if (num.intValue() > 0) {
            r = num.toString();
        }
        return r;
    }

    /**
     * currentFormat is set before the codec lists are requested because showVideoCodecs and
     * showAudioCodecs read it to preselect the format's codecs. The form is then filled from the
     * format. A fixed format disables every input and spinner and hides the four pick rows, while
     * a non-fixed one re-enables them.
     */
    public final void applyFormat(Format format) {
        currentFormat = format;

        presenter.loadVideoCodecs(format.getExtension());
        presenter.loadAudioCodecs(format.getExtension());
        presenter.loadResolutions(format.getExtension());

        runOnSafeUiThread(() -> {
            widthInput.setText(formatNumber(format.getWidth()));
            heightInput.setText(formatNumber(format.getHeight()));
            videoBitrateInput.setText(formatNumber(format.getVideoBitrate()));
            videoFramerateInput.setText(formatNumber(format.getVideoFramerate()));
            audioBitrateInput.setText(formatNumber(format.getAudioBitrate()));
            audioSamplerateInput.setText(formatNumber(format.getAudioSamplerate()));
            widthInput.setEnabled(!format.isFixed());
            heightInput.setEnabled(!format.isFixed());
            videoBitrateInput.setEnabled(!format.isFixed());
            videoFramerateInput.setEnabled(!format.isFixed());
            audioBitrateInput.setEnabled(!format.isFixed());
            audioSamplerateInput.setEnabled(!format.isFixed());

            // All radios are shown here first; updateAudioOptions then hides the counts the
            // format's audio codec can't use and checks its stored channel count.
            for (int i = 0; i < channelGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) channelGroup.getChildAt(i);
                radioButton.setEnabled(!format.isFixed());
                radioButton.setVisibility(View.VISIBLE);
            }

            updateAudioOptions(format.getAudioCodec(), format.getAudioChannels());

            videoCodecSpinner.setEnabled(!format.isFixed());
            audioCodecSpinner.setEnabled(!format.isFixed());

            videoBitrateView.setVisibility(format.isFixed() ? View.GONE : View.VISIBLE);
            videoFramerateView.setVisibility(format.isFixed() ? View.GONE : View.VISIBLE);
            audioBitrateView.setVisibility(format.isFixed() ? View.GONE : View.VISIBLE);
            audioSamplerateView.setVisibility(format.isFixed() ? View.GONE : View.VISIBLE);

            scrollView.clearFocus();
        });
    }
}
