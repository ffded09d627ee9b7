/*
 * Shows an AlertDialog built around a single-line EditText and reports to an InputCallback. The
 * static show methods set the title, the initial text and the callback, then show the dialog. The
 * negative button cancels the dialog, so Cancel, Back and a tap outside all reach onCancel through
 * one listener.
 */
package unnamed;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog with one text field. OK passes the entered text to the callback; Cancel, Back or a tap
 * outside report onCancel.
 */
public class InputDialog {

    /**
     * onCancel is optional: by default it does nothing.
     */
    public interface InputCallback {
        void onInput(String text);

        default void onCancel() {
        }
    }

    private final Activity activity;
    private final EditText editText;
    private String title;
    private InputCallback callback;

    public InputDialog(Activity activity) {
        this.activity = activity;
        this.editText = new EditText(activity);
        // One EditText is created per instance and becomes the dialog's view in show.
        editText.setSingleLine(true);
    }

    public static void show(Activity activity, int title, InputCallback callback) {
        // Starts with an empty field.
        show(activity, activity.getString(title), "", callback);
    }

    public static void show(Activity activity, int title, String text, InputCallback callback) {
        show(activity, activity.getString(title), text, callback);
    }

    public static void show(Activity activity, String title, String text, InputCallback callback) {
        InputDialog dialog = new InputDialog(activity);
        dialog.title = title;
        dialog.setText(text);
        dialog.setCallback(callback);
        dialog.show();
    }

    public void setTitle(int title) {
        this.title = activity.getString(title);
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the last character, so typing extends the given text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Lets a caller change the field, for example its input type, before show.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (callback != null) {
                        // Reads the text at the moment OK is pressed; an empty field yields an
                        // empty string, never null.
                        callback.onInput(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
