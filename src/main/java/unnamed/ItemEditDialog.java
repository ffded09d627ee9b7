/*
 * Builds the clip edit form in code: one labelled number field per value, each filled with the
 * clip's current value. OK parses every field first and writes to the VideoItem only when all of
 * them are valid, then refreshes the clip list and restarts playback. Any bad value shows a toast
 * and leaves the item unchanged.
 */
package unnamed;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.videokit.android.R;
import com.garrolix.videokit.activity.VKVideoMergeActivity;

import java.io.File;

/**
 * Edits one clip of the merge: its start time (seconds), its place and size in the output frame
 * (pixels) and its volume.
 */
public class ItemEditDialog {
    private final VKVideoMergeActivity activity;
    /**
     * setItem must be called before show, which reads this item throughout.
     */
    private VideoItem item;

    public ItemEditDialog(VKVideoMergeActivity activity) {
        this.activity = activity;
    }

    public void setItem(VideoItem item) {
        this.item = item;
    }

    public void show() {
        // Converts 16 dp to pixels; at a density of 2 this gives 32 px. There is no bottom
        // padding, so the dialog's buttons sit close to the last field.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        // Start time and volume take decimals; the position and size fields take signed whole
        // numbers.
        EditText startInput = addField(layout, R.string.start_time, String.valueOf(item.getStartTime()), true);
        EditText xInput = addField(layout, R.string.dialog_x, String.valueOf(item.getX()), false);
        EditText yInput = addField(layout, R.string.dialog_y, String.valueOf(item.getY()), false);
        EditText widthInput = addField(layout, R.string.dialog_width, String.valueOf(item.getWidth()), false);
        EditText heightInput = addField(layout, R.string.dialog_height, String.valueOf(item.getHeight()), false);
        EditText volumeInput = addField(layout, R.string.volume, String.valueOf(item.getVolume()), true);

        new AlertDialog.Builder(activity)
                .setTitle(new File(item.getPath()).getName())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // All six values are parsed before any is stored, so one bad field leaves the
                    // item exactly as it was.
                    try {
                        double startTime = Double.parseDouble(startInput.getText().toString().trim());
                        int x = Integer.parseInt(xInput.getText().toString().trim());
                        int y = Integer.parseInt(yInput.getText().toString().trim());
                        int width = Integer.parseInt(widthInput.getText().toString().trim());
                        int height = Integer.parseInt(heightInput.getText().toString().trim());
                        double volume = Double.parseDouble(volumeInput.getText().toString().trim());
                        // Start 1.5, width 640, height 360 and volume 0.8 pass, while a width of 0
                        // or a volume of -1 is rejected like unparsable text. x and y are not
                        // checked, so they may be negative.
                        if (startTime < 0 || width <= 0 || height <= 0 || volume < 0) {
                            throw new NumberFormatException();
                        }
                        item.setStartTime(startTime);
                        item.setX(x);
                        item.setY(y);
                        item.setWidth(width);
                        item.setHeight(height);
                        item.setVolume(volume);
                        // The list is refreshed first, then playback is reset so the preview uses
                        // the new values.
                        activity.clipAdapter.notifyDataSetChanged();
                        activity.resetPlayback();
                    } catch (NumberFormatException e) {
                        Toast.makeText(activity, R.string.invalid_number, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private EditText addField(LinearLayout layout, int label, String value, boolean decimal) {
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        layout.addView(labelView);
        EditText input = new EditText(activity);
        // The DECIMAL flag allows a fraction but no minus sign; the SIGNED flag lets whole numbers
        // go negative.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_NUMBER_FLAG_SIGNED));
        input.setText(value);
        layout.addView(input);
        return input;
    }
}
