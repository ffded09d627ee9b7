/*
 * Each field copies the int id of the R.color entry of the same name. Only ids are held here, and
 * no colour values are read.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class ColorIds {
    public static final int buttonDisabled = R.color.buttonDisabled;
    public static final int highlight = R.color.highlight;
    public static final int hintText = R.color.hintText;
    /**
     * This points at the same R entry as ColorIds2.item_selected, so both fields hold the same id.
     */
    public static final int item_selected = R.color.item_selected;
    public static final int selected_background = R.color.selected_background;
    public static final int state_error = R.color.state_error;
    public static final int state_finished = R.color.state_finished;
    /**
     * The state_* and status* fields are separate R entries and may hold different ids.
     */
    public static final int state_running = R.color.state_running;
    public static final int statusDefault = R.color.statusDefault;
    public static final int statusFailed = R.color.statusFailed;
    public static final int statusSuccess = R.color.statusSuccess;
    public static final int statusWorking = R.color.statusWorking;
    public static final int supported_color = R.color.supported_color;
    public static final int text_default = R.color.text_default;
    public static final int text_hint = R.color.text_hint;
    public static final int unsupported_color = R.color.unsupported_color;

    /**
     * The private constructor keeps other classes from creating instances of this constants-only
     * class.
     */
    private ColorIds() {
    }
}
