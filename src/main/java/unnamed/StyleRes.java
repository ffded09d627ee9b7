/*
 * Exposes the dialog animation style id from the generated R class as a plain constant.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class StyleRes {
    public static final int dialog_animation = R.style.dialog_animation;

    private StyleRes() {
    }
}
