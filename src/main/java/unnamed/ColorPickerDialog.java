/*
 * Builds the picker's view in code and runs it as an AlertDialog; each static show or pick call
 * creates a fresh instance. The color field is the one shared state: palette swatches, the hex
 * field and the opacity slider all write it through setColor. setColor also redraws the preview
 * and brings the other controls in line. The OK and cancel paths read color when the dialog
 * closes.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.videokit.android.R;

import java.util.Locale;

/**
 * Colour picker: a palette, a hex field and, when alpha is allowed, an opacity slider. The
 * listener gets whether OK was pressed, the colour as an ARGB int and as eight hex digits
 * "AARRGGBB" (alpha FF when alpha is not allowed), and the dialog.
 */
public class ColorPickerDialog {

    public interface OnColorPickedListener {
        void onColorPicked(boolean ok, int color, String colorText, DialogInterface dialog);
    }

    /**
     * Sixteen opaque swatches, laid out as two rows of eight; a click uses only their RGB part.
     */
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFF795548
    };

    private final Context context;
    private final boolean alphaEnabled;
    /**
     * The current ARGB colour. With alpha off, the constructor and setColor always force its alpha
     * byte to FF, e.g. 0x00123456 becomes 0xFF123456.
     */
    private int color;
    private View preview;
    private EditText hexInput;
    private SeekBar alphaBar;

    private ColorPickerDialog(Context context, int color, boolean alphaEnabled) {
        this.context = context;
        this.alphaEnabled = alphaEnabled;
        this.color = alphaEnabled ? color : (color | 0xFF000000);
    }

    public static void show(Context context, int color, boolean alphaEnabled, OnColorPickedListener listener) {
        new ColorPickerDialog(context, color, alphaEnabled).show(listener);
    }

    public static void show(Context context, boolean alphaEnabled, OnColorPickedListener listener) {
        show(context, Color.WHITE, alphaEnabled, listener);
    }

    /**
     * Behaves the same as the three-argument show: the picker starts at white.
     */
    public static void pick(Context context, boolean alphaEnabled, OnColorPickedListener listener) {
        show(context, Color.WHITE, alphaEnabled, listener);
    }

    private String colorText() {
        // %08X prints the int as unsigned hex, so a negative opaque int such as 0xFF2196F3 gives
        // FF2196F3, always eight digits.
        return String.format(Locale.US, "%08X", color);
    }

    /**
     * This is the only writer of color. preview and hexInput must already exist, so it works only
     * once show has built the views. setProgress fires the slider listener with fromUser false,
     * which the listener ignores, so there is no loop. updateHex is false when the text field
     * itself is the source, because setting its text again would re-enter afterTextChanged without
     * end.
     */
    private void setColor(int newColor, boolean updateHex) {
        color = alphaEnabled ? newColor : (newColor | 0xFF000000);
        preview.setBackgroundColor(color);
        if (alphaBar != null) {
            alphaBar.setProgress(Color.alpha(color));
        }
        if (updateHex) {
            hexInput.setText(colorText());
        }
    }

    private void show(OnColorPickedListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        int swatchSize = (int) (32 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, swatchSize));
        hexInput = new EditText(context);
        hexInput.setSingleLine(true);
        layout.addView(hexInput);

        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            // A new row starts at indexes 0 and 8, so row is never null when the first swatch is
            // added.
            if (i % 8 == 0) {
                row = new LinearLayout(context);
                layout.addView(row);
            }
            View swatch = new View(context);
            int swatchColor = PALETTE[i];
            swatch.setBackgroundColor(swatchColor);
            // Keeps the current alpha and takes only the swatch's RGB, e.g. color 0x80FFFFFF and
            // swatch 0xFFF44336 give 0x80F44336.
            swatch.setOnClickListener(v -> setColor((color & 0xFF000000) | (swatchColor & 0x00FFFFFF), true));
            // Width 0 with weight 1 splits each row evenly among its eight swatches. The margin of
            // 2 is in pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, swatchSize, 1);
            lp.setMargins(2, 2, 2, 2);
            row.addView(swatch, lp);
        }

        if (alphaEnabled) {
            TextView alphaLabel = new TextView(context);
            alphaLabel.setText(R.string.opacity);
            layout.addView(alphaLabel);
            alphaBar = new SeekBar(context);
            // The range 0 to 255 maps directly onto the alpha byte.
            alphaBar.setMax(255);
            alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // progress << 24 puts the slider value in the alpha byte, e.g. 128 with
                        // 0xFF2196F3 gives 0x802196F3.
                        setColor((progress << 24) | (color & 0x00FFFFFF), true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            layout.addView(alphaBar);
        }

        // This runs before the text watcher is attached, so filling the hex field here does not
        // call back into setColor.
        setColor(color, true);
        hexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is accepted with or without #. Only lengths 6 and 8 are tried, so partial
                // input while typing is ignored. parseColor reads 6 digits as opaque RGB and 8 as
                // AARRGGBB, and setColor then forces alpha to FF when alpha is off.
                String hex = s.toString().trim().replace("#", "");
                if (hex.length() == 6 || hex.length() == 8) {
                    try {
                        setColor(Color.parseColor("#" + hex), false);
                    } catch (IllegalArgumentException e) {
                        // not a colour yet; keep the last one
                    }
                }
            }
        });

        // The positive button dismisses without cancelling, so OK reports true once. Cancel calls
        // d.cancel(), which fires the cancel listener, so Cancel, the back key and outside taps
        // all report false with the last colour.
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_pick_color)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onColorPicked(true, color, colorText(), d))
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> listener.onColorPicked(false, color, colorText(), d))
                .show();
    }
}
