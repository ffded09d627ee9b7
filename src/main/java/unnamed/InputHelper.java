/*
 * Reads whole numbers typed into text fields.
 */
package unnamed;

import android.widget.EditText;

public abstract class InputHelper {

    /**
     * The field's trimmed text as an int, or defValue when it is empty or not a number.
     */
    public static int getInt(EditText editText, int defValue) {
        try {
            // Whitespace is trimmed first, so " 42 " gives 42, while "4.2" or "" gives defValue.
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
