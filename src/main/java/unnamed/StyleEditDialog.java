/*
 * Dialog that edits one V4Style of an Ass script. bind stores the script and style and refreshes
 * the views, the font and colour pickers write straight into the style and redraw, and onSave
 * copies the font size and title back before calling the save listener and dismissing. Clicking
 * contentWrapper and cancelling the dialog both end in onSave. updateViews hides contentWrapper
 * while no pair is bound, which is the case right after construction.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrolix.videokit.activity.BaseAppCompatActivity;
import com.garrolix.videokit.ass.Ass;
import com.garrolix.videokit.ass.V4Style;

public class StyleEditDialog extends Dialog {
    public BaseAppCompatActivity activity;
    public FontPickerDialog fontPickerDialog = null;
    public ViewGroup pagerAdContainer = null;
    public ViewGroup areaAdContainer = null;
    public TextView tvTitle = null;// 标题
    public EditText etTitle = null; // 标题二
    public TextView tvFontFile = null; // 字体文件
    public EditText etFontSize = null;// 字号
    public TextView tvPrimaryColor = null;// 主体颜色
    public TextView tvOutLineColor = null; // 轮廓颜色
    public TextView tvBackColor = null;// 背景颜色
    public View contentWrapper = null;

    public Ass script = null;
    public V4Style style = null;

    public OnSaveListener onSaveListener = null;
    public OnSaveListener onCancelListener = null;

    public StyleEditDialog(BaseAppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    /**
     * Gives every view its unbound look. The colour defaults here match the ones updateViews
     * writes into an empty style.
     */
    public final void resetFields() {
        this.tvTitle.setText(null);
        this.tvFontFile.setText(StringRes.fontNotSet);
        this.etFontSize.setText(null);
        updateFontPreview();
        this.tvPrimaryColor.setText("000000");
        this.tvPrimaryColor.setTextColor(Color.BLACK);
        this.tvOutLineColor.setText("999999");
        this.tvOutLineColor.setTextColor(Color.parseColor("#999999"));
        this.tvBackColor.setText(StringRes.noBackColour);
        this.tvBackColor.setTextColor(ContextCompat.getColor(getContext(), ColorIds.hintText));
    }

    public final void refreshFields() {
        resetFields();

        // With no pair bound, the reset values stay. Otherwise updateViews fills the title and
        // colour views.
        if (script == null || style == null) {
            return;
        }

        this.etFontSize.setText("" + style.getFontsize());

        updateViews();
    }

    public final void initViews() {
        setContentView(LayoutRes.styleEditDialog);
        this.pagerAdContainer = (ViewGroup) findViewById(ViewIds.pagerAdContainer);
        this.areaAdContainer = (ViewGroup) findViewById(ViewIds.areaAdContainer);
        this.tvTitle = (TextView) findViewById(ViewIds.tvTitle);
        this.etTitle = (EditText) findViewById(ViewIds.etTitle);
        this.etFontSize = (EditText) findViewById(ViewIds.etFontSize);
        this.tvFontFile = (TextView) findViewById(ViewIds.tvFontFile);
        this.tvPrimaryColor = (TextView) findViewById(ViewIds.tvPrimaryColor);
        this.tvOutLineColor = (TextView) findViewById(ViewIds.tvOutLineColor);
        this.tvBackColor = (TextView) findViewById(ViewIds.tvBackColor);
        this.contentWrapper = findViewById(ViewIds.contentWrapper);

        this.tvFontFile.setOnClickListener(v -> openFontPicker(v));
        this.tvPrimaryColor.setOnClickListener(v -> pickPrimaryColour(v));
        this.tvOutLineColor.setOnClickListener(v -> pickOutlineColour(v));
        this.tvBackColor.setOnClickListener(v -> pickBackColour(v));
        this.contentWrapper.setOnClickListener(v -> onSave(v));
        // Cancelling is routed to onSave as well, so a cancelled dialog still stores the edited
        // font size and title.
        setOnCancelListener((dialog) -> onSave(this.contentWrapper));

        // Runs before any bind, so contentWrapper starts hidden.
        updateViews();
    }

    public void forwardPermissionResult(boolean granted, String[] permissions) {
        // The picker exists only after the first openFontPicker call, and results that arrive
        // before then are dropped.
        if (fontPickerDialog != null) {
            fontPickerDialog.onFilesPicked(granted, permissions);
        }
    }

    public final void openFontPicker(View v) {
        // The picker is created once and reused, so its listener is registered only once.
        if (fontPickerDialog == null) {
            fontPickerDialog = new FontPickerDialog(activity);
            fontPickerDialog.setListener((ok, fileInfo) -> {
                if (!ok || fileInfo == null) {
                    return;
                }

                // The file path goes into the script and the font name into the style, and
                // updateViews then previews that file.
                this.script.setFontFile(fileInfo.getFilePath());
                this.style.setFontname(fileInfo.getFontName());
                updateViews();
            });
        }
        fontPickerDialog.show();
    }

    public final void pickPrimaryColour(View v) {
        ColorPickerDialog.show(getContext(), true, (ok, pos, rgb, argb) -> {
            if (ok) {
                if (this.style == null) {
                    return;
                }

                this.style.setPrimaryColour(rgb);
                updateViews();
            }
        });
    }

    public final void pickOutlineColour(View v) {
        ColorPickerDialog.show(getContext(), true, (ok, pos, rgb, argb) -> {
            if (ok) {
                if (this.style == null) {
                    return;
                }

                this.style.setOutlineColour(rgb);
                updateViews();
            }
        });
    }

    public final void pickBackColour(View v) {
        ColorPickerDialog.show(getContext(), true, (ok, pos, rgb, argb) -> {
            // Unlike the other two pickers, the null check comes before ok, so the views are
            // redrawn even when the picker reports not ok.
            if (this.style == null) {
                return;
            }

            if (ok) {
                this.style.setBackColour(rgb);
            }
            updateViews();
        });
    }

    public final void onSave(View v) {
        if (script == null || style == null) {
            activity.toastInfo(StringRes.noStyleLoaded);
            return;
        }

        // The text of etFontSize is read through ViewHelper.parseIntOrDefault with null as the
        // second argument and stored unchanged.
        Integer fontSize = ViewHelper.parseIntOrDefault(this.etFontSize, null);
        style.setFontsize(fontSize);

        String title = etTitle.getText().toString().trim();
        script.getScriptInfo().setTitle(title);

        // The edits are applied before the interstitial and the listener run, so the listener
        // receives the updated script.
        activity.showInterstitial();
        if (onSaveListener != null) {
            onSaveListener.onSave(script);
        }

        dismiss();
    }

    @Override
    public void show() {
        super.show();

        // The ads load one second after the dialog is shown, posted through pagerAdContainer.
        pagerAdContainer.postDelayed(() -> {
            activity.showBanner(pagerAdContainer);
            activity.showAreaAd(areaAdContainer);
        }, 1000);
    }

    public final void updateFontPreview() {
        // Clearing the typeface first means a missing or unreadable font file leaves the default
        // face rather than the previous font.
        tvFontFile.setTypeface(null);
        if (script == null || StringUtils.isEmpty(script.getFontFile())) {
            return;
        }

        try {
            // If Typeface.createFromFile throws, the stack trace is printed and the default face
            // stays.
            Typeface typeface = Typeface.createFromFile(script.getFontFile());
            tvFontFile.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateViews() {
        if (script == null || style == null) {
            contentWrapper.setVisibility(View.GONE);
            return;
        }

        String title = script.getScriptInfo().getTitle();
        tvTitle.setText(title);
        etTitle.setText(script.getScriptInfo().getTitle());
        contentWrapper.setVisibility(View.VISIBLE);

        String fontName = style.getFontname();
        if (StringUtils.isNotEmpty(fontName)) {
            tvFontFile.setText(style.getFontname());
        } else {
            tvFontFile.setText("<" + getContext().getString(StringRes.defaultFontName) + ">");
        }
        updateFontPreview();

        String primaryColor = style.getPrimaryColour();
        // An empty primary colour is written back as "000000", so the style holds it even without
        // a save. The outline colour gets "999999" the same way.
        if (StringUtils.isEmpty(primaryColor)) {
            primaryColor = "000000";
            style.setPrimaryColour(primaryColor);
        }
        tvPrimaryColor.setText(primaryColor);
        // "FF0000" becomes "#FF0000". Color.parseColor accepts six or eight hex digits and throws
        // IllegalArgumentException for other input.
        tvPrimaryColor.setTextColor(Color.parseColor("#" + primaryColor));

        String outlineColor = style.getOutlineColour();
        if (StringUtils.isEmpty(outlineColor)) {
            outlineColor = "999999";
            style.setOutlineColour(outlineColor);
        }
        tvOutLineColor.setText(outlineColor);
        tvOutLineColor.setTextColor(Color.parseColor("#" + outlineColor));

        String backColor = style.getBackColour();
        // An empty back colour is only shown as a hint and is not written into the style.
        if (StringUtils.isEmpty(backColor)) {
            tvBackColor.setText(StringRes.noBackColour);
            tvBackColor.setTextColor(ContextCompat.getColor(getContext(), ColorIds.hintText));
        } else {
            tvBackColor.setText(backColor);
            tvBackColor.setTextColor(Color.parseColor("#" + backColor));
        }
    }

    public void bind(Ass script, V4Style style) {
        this.script = script;
        this.style = style;
        StyleEditDialog that = this;
        // script and style are set before the refresh is handed to activity.runOnSafeUiThread, so
        // refreshFields sees the new pair.
        activity.runOnSafeUiThread(() -> that.refreshFields());
    }

    public void setCancelCallback(OnSaveListener callback) {
        this.onCancelListener = callback;
    }

    public void setSaveCallback(OnSaveListener callback) {
        this.onSaveListener = callback;
    }

    public interface OnSaveListener {

        public void onSave(Ass script);
    }
}
