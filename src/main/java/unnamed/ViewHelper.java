/*
 * Static helpers that read a number from an EditText with a fallback, wrap findViewById for
 * dialogs and views, and hide the soft keyboard. Each parser and the keyboard helper catches its
 * exceptions and prints the stack trace instead of throwing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * ViewHelper provides a set of helper methods to manipulate views.
 */
public abstract class ViewHelper {

    // region Double.ParseDouble

    public static Double parseDoubleOrDefault(EditText editText, Double defaultValue) {
        // A null field, or trimmed text that StringUtils.isEmpty accepts, returns defaultValue; "
        // 3.5 " parses to 3.5, while "abc" prints a NumberFormatException and also returns
        // defaultValue.
        if (editText == null) return defaultValue;
        String text = editText.getText().toString().trim();
        if (StringUtils.isEmpty(text))
            return defaultValue;
        try {
            return Double.parseDouble(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    // endregion

    // region Integer.ParseInt

    public static Integer parseIntOrDefault(EditText editText, Integer defaultValue) {
        if (editText == null) return defaultValue;
        String text = editText.getText().toString().trim();
        if (StringUtils.isEmpty(text))
            return defaultValue;
        try {
            // Integer.parseInt rejects decimals and values outside int range, so "2.0" or
            // "3000000000" fall back to defaultValue.
            return Integer.parseInt(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    // endregion

    // region Dialog & View Find by Id

    public static View findDialogView(Dialog dialog, int viewResId) {
        // findViewById returns null when no view has that id.
        return dialog.findViewById(viewResId);
    }

    public static View findChildView(View view, int viewResId) {
        return view.findViewById(viewResId);
    }

    // endregion

    // region Easy Operation InputMethodManager

    public static void hideKeyboard(View view) {
        try {
            if (view != null) {
                // A null view or a missing InputMethodManager does nothing; HIDE_NOT_ALWAYS leaves
                // a keyboard that was shown with SHOW_FORCED open.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // endregion

}
