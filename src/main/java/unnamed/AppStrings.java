/*
 * Constant for the app name string resource, readable without the R class.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class AppStrings {
    public static final int appName = R.string.appName;

    private AppStrings() {
    }
}
