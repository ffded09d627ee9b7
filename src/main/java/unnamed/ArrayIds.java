/*
 * Constant for the size unit array resource, readable without the R class.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class ArrayIds {
    public static final int sizeUnits = R.array.sizeUnits;

    private ArrayIds() {
    }
}
