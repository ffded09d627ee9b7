/*
 * Holds dimension resource ids as static constants taken from the generated R class when this
 * class loads, so other code can refer to them through one holder.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class DimenIds {
    public static final int avatar_size = R.dimen.avatar_size;
    public static final int d = R.dimen.d;
    public static final int divider_height = R.dimen.divider_height;
    public static final int icon_size = R.dimen.icon_size;
    public static final int itemSpace = R.dimen.itemSpace;
    public static final int list_corner_radius = R.dimen.list_corner_radius;
    public static final int product_icon_size = R.dimen.product_icon_size;

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private DimenIds() {
    }
}
