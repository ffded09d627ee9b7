/*
 * Builds an edit dialog in code for one MosaicRegion: radio buttons for the type, two time fields
 * and an enabled checkbox, all prefilled from the region. OK checks the times and then writes the
 * new values back before asking the activity to reset playback. Delete hands the region to the
 * activity's removeRegion, and Cancel only closes the dialog.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.videokit.android.R;
import com.garrolix.videokit.activity.VKMosaicActivity;

/**
 * Edits a mosaic region: its effect type (0 the area, 1 and 2 the time effects), its time range
 * (seconds, within the video) and whether it is on; or removes it.
 */
public class MosaicRegionDialog {
    /**
     * Indexed by type, so the array order must stay: area first, then the two time effects.
     */
    private static final int[] TYPE_LABELS = {R.string.mosaic_type_area, R.string.mosaic_type_time_1, R.string.mosaic_type_time_2};

    private final VKMosaicActivity activity;
    private final MosaicRegion region;
    private final MediaInfo mediaInfo;

    public MosaicRegionDialog(VKMosaicActivity activity, MosaicRegion region, MediaInfo mediaInfo) {
        this.activity = activity;
        this.region = region;
        this.mediaInfo = mediaInfo;
    }

    public void show() {
        // 16dp converted to pixels, for example 32 at density 2.0; the bottom padding is left at
        // 0.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        RadioGroup typeGroup = new RadioGroup(activity);
        for (int type = 0; type < TYPE_LABELS.length; type++) {
            RadioButton button = new RadioButton(activity);
            // Ids are type plus 1, and the OK handler subtracts 1 from the checked id to get the
            // type back, so the two must keep the same offset.
            button.setId(type + 1);
            button.setText(TYPE_LABELS[type]);
            typeGroup.addView(button);
        }
        typeGroup.check(region.getType() + 1);
        layout.addView(typeGroup);
        EditText startInput = CropEditDialog.addTimeField(activity, layout, R.string.start_time, region.getStartTime());
        EditText endInput = CropEditDialog.addTimeField(activity, layout, R.string.dialog_end_time, region.getEndTime());
        CheckBox enabledBox = new CheckBox(activity);
        enabledBox.setText(R.string.dialog_enabled);
        enabledBox.setChecked(region.isEnabled());
        layout.addView(enabledBox);

        new AlertDialog.Builder(activity)
                .setTitle(region.getName())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    double start = CropEditDialog.parse(startInput, -1);
                    double end = CropEditDialog.parse(endInput, -1);
                    // For a 10 second video this rejects start 4 with end 4 (end not after start)
                    // and end 12 (past the end); the -1 passed to parse also fails these checks. A
                    // toast is shown and the region keeps its old values.
                    if (start < 0 || end <= start || end > mediaInfo.getDuration()) {
                        Toast.makeText(activity, R.string.end_time_not_after_start, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All four fields are written before resetPlayback, so playback restarts with
                    // the new settings.
                    region.setType(typeGroup.getCheckedRadioButtonId() - 1);
                    region.setStartTime(start);
                    region.setEndTime(end);
                    region.setEnabled(enabledBox.isChecked());
                    activity.resetPlayback();
                })
                .setNeutralButton(R.string.delete, (d, w) -> activity.removeRegion(region))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
