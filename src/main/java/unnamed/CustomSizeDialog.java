/*
 * Collects a width and a height from two number fields and reports them through OnSizeListener.
 * The source-size line is for reference only and is never read back. The fields start at the
 * current size. Anything other than two positive numbers on OK ends in a toast instead of a
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.videokit.android.R;

/**
 * Asks for an output width and height in pixels, starting from the current size and showing the
 * source size for reference. Only positive numbers are passed on.
 */
public class CustomSizeDialog {

    public interface OnSizeListener {
        void onSize(int width, int height);
    }

    private final Activity activity;
    private final int width;
    private final int height;
    private final int sourceWidth;
    private final int sourceHeight;
    /**
     * Called at most once per show, and only from the OK button.
     */
    private final OnSizeListener listener;

    public CustomSizeDialog(Activity activity, int width, int height, int sourceWidth, int sourceHeight, OnSizeListener listener) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.listener = listener;
    }

    public void show() {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        TextView sourceText = new TextView(activity);
        sourceText.setText(activity.getString(R.string.dialog_source_size, sourceWidth, sourceHeight));
        layout.addView(sourceText);
        EditText widthInput = addNumberField(layout, R.string.dialog_width, width);
        EditText heightInput = addNumberField(layout, R.string.dialog_height, height);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.custom_size)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    int newWidth = parse(widthInput);
                    int newHeight = parse(heightInput);
                    // parse yields 0 for bad input, so empty, non-numeric or too-large text fails
                    // this check, as do 0 and negatives. E.g. 1280 by 0 shows the toast and sends
                    // nothing. The dialog closes either way.
                    if (newWidth > 0 && newHeight > 0) {
                        listener.onSize(newWidth, newHeight);
                    } else {
                        Toast.makeText(activity, R.string.invalid_number, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Integer.parseInt rejects values beyond int range, e.g. 3000000000, so these also return 0.
     */
    private static int parse(EditText input) {
        try {
            return Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private EditText addNumberField(LinearLayout layout, int label, int value) {
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        layout.addView(labelView);
        EditText input = new EditText(activity);
        // TYPE_CLASS_NUMBER without the signed or decimal flags asks the keyboard for whole digits
        // only.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(value));
        layout.addView(input);
        return input;
    }
}
