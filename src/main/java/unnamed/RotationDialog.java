/*
 * Shows an AlertDialog with a numeric text field above a slider running from 0 to 359, both
 * starting at angle. Dragging the slider rewrites the text, and editing the text moves the slider.
 * OK hands the current angle to the listener; Cancel only closes, and the listener is not called.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.videokit.android.R;

/**
 * Picks a rotation angle of 0 to 359 degrees with a slider or by typing it; OK passes it on.
 */
public class RotationDialog {

    public interface OnRotationListener {
        void onRotation(int degrees);
    }

    private final Activity activity;
    private final OnRotationListener listener;
    /**
     * The current choice: both listeners write it, and the OK button reads it when pressed.
     */
    private int angle;

    public RotationDialog(Activity activity, int angle, OnRotationListener listener) {
        this.activity = activity;
        // Wraps any int into 0 to 359. For -90 this gives (-90 + 360) % 360 = 270, and for 450 it
        // gives (90 + 360) % 360 = 90.
        this.angle = ((angle % 360) + 360) % 360;
        this.listener = listener;
    }

    public void show() {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        EditText angleInput = new EditText(activity);
        angleInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        angleInput.setHint(R.string.dialog_angle);
        angleInput.setText(String.valueOf(angle));
        SeekBar seekBar = new SeekBar(activity);
        // The maximum is 359 because 360 would be the same angle as 0.
        seekBar.setMax(359);
        seekBar.setProgress(angle);
        layout.addView(angleInput);
        layout.addView(seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the text. setProgress calls made by the text watcher
                // report fromUser false, so the two listeners do not feed each other endlessly.
                if (fromUser) {
                    angle = progress;
                    // This setText fires afterTextChanged, which parses the same number and sets
                    // the slider to the value it already has.
                    angleInput.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        angleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Typing 400 gives 400 % 360 = 40 and moves the slider to 40, while the field
                    // keeps showing 400.
                    angle = Integer.parseInt(s.toString()) % 360;
                    seekBar.setProgress(angle);
                } catch (NumberFormatException e) {
                    // Empty text or a number too big for an int sets angle to 0 and leaves the
                    // slider where it was.
                    angle = 0;
                }
            }
        });

        // The OK button reads angle at the moment it is pressed, so it sends the last value either
        // listener set.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rotation)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onRotation(angle))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
