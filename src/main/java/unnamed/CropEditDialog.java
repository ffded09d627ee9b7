/*
 * Shows a two-field dialog for one CropInfo of the watermark-removal screen. The fields are filled
 * from the crop's ratioX and ratioY, used here as start and end seconds, and saved back to them. A
 * valid OK writes both values and calls the activity's resetPlayback. Delete hands the crop to
 * removeCropItem.
 */
package unnamed;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.videokit.android.R;
import com.garrolix.videokit.activity.VKWatermarkRemoveActivity;

import java.util.Locale;

/**
 * Edits the time range (seconds, within the video) in which a watermark area is removed, or
 * deletes the area.
 */
public class CropEditDialog {
    private final VKWatermarkRemoveActivity activity;
    private final CropInfo cropInfo;
    private final MediaInfo mediaInfo;

    public CropEditDialog(VKWatermarkRemoveActivity activity, CropInfo cropInfo, MediaInfo mediaInfo) {
        this.activity = activity;
        this.cropInfo = cropInfo;
        this.mediaInfo = mediaInfo;
    }

    public void show() {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        EditText startInput = addTimeField(activity, layout, R.string.start_time, cropInfo.getRatioX());
        EditText endInput = addTimeField(activity, layout, R.string.dialog_end_time, cropInfo.getRatioY());

        new AlertDialog.Builder(activity)
                .setTitle(cropInfo.getTitle())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    double start = parse(startInput, -1);
                    double end = parse(endInput, -1);
                    // parse's -1 fallback makes an empty or non-numeric start fail start < 0, and
                    // a bad end fail end <= start. The end may equal the duration but not exceed
                    // it; e.g. start 2 and end 1.5 are refused. One message covers every failure,
                    // and the dialog still closes, leaving the crop unchanged.
                    if (start < 0 || end <= start || end > mediaInfo.getDuration()) {
                        Toast.makeText(activity, R.string.end_time_not_after_start, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cropInfo.setRatioX(start);
                    cropInfo.setRatioY(end);
                    activity.resetPlayback();
                })
                .setNeutralButton(R.string.delete, (d, w) -> activity.removeCropItem(cropInfo))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The text is trimmed first; anything Double.parseDouble rejects, including an empty field,
     * yields the fallback.
     */
    static double parse(EditText input, double fallback) {
        try {
            return Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Adds a label and a decimal number field to the layout and returns the field, so the caller
     * can read it later.
     */
    static EditText addTimeField(Context activity, LinearLayout layout, int label, double seconds) {
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        layout.addView(labelView);
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Locale.US keeps a dot as the decimal separator, which parseDouble expects; e.g. 1.5
        // shows as 1.500 whatever the device locale.
        input.setText(String.format(Locale.US, "%.3f", seconds));
        layout.addView(input);
        return input;
    }
}
