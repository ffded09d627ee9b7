/*
 * Converts between dp and pixels using the display density, rounding to the nearest int.
 */
package unnamed;

import android.content.Context;

public abstract class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // E.g. at density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        // Float division, then rounding; e.g. 100 px at density 2.75 gives 36.36, which rounds to
        // 36 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int toDp(Context context, int px) {
        return pxToDp(context, px);
    }
}
