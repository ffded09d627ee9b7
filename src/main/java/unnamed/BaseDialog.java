/*
 * Wraps the inflated layout in a vertical LinearLayout and adds an equal-width button row below
 * it, so a subclass only supplies its content layout. confirm and onDialogCancel forward to the
 * notify hooks, which are empty here; a subclass overrides them to act on the choice.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog whose content layout gets a Cancel / OK button row. OK calls confirm() and closes;
 * Cancel cancels the dialog, so its OnCancelListener runs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflating against root without attaching takes layout params from the parent, and the
        // view is then added exactly once.
        root.addView(LayoutInflater.from(context).inflate(layoutResID, root, false));

        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> cancel());
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            // confirm runs before dismiss, so the content views can still be read while
            // confirming.
            confirm();
            dismiss();
        });
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        super.setContentView(root);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * OK was pressed.
     */
    public void confirm() {
        notifyConfirm();
    }

    /**
     * The dialog was cancelled.
     */
    public void onDialogCancel() {
        notifyCancel();
    }

    public void notifyConfirm() {
    }

    public void notifyCancel() {
    }
}
