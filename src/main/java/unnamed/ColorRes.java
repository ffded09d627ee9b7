/*
 * Each field copies the int id of the R.color entry of the same name, covering active, button
 * background and error colours.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class ColorRes {
    public static final int active = R.color.active;
    public static final int btn_bg_disabled = R.color.btn_bg_disabled;
    public static final int btn_bg_enabled = R.color.btn_bg_enabled;
    public static final int error_icon = R.color.error_icon;
    public static final int error_text = R.color.error_text;

    /**
     * The private constructor keeps other classes from creating instances of this constants-only
     * class.
     */
    private ColorRes() {
    }
}
