/*
 * Constant holder that cannot be instantiated; bannerPadding is an R.dimen id, not a pixel size.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class AdDimens {
    public static final int bannerPadding = R.dimen.bannerPadding;

    private AdDimens() {
    }
}
