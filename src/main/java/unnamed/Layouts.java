/*
 * Mirrors a single layout id from the generated R class.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class Layouts {
    public static final int layout_payments = R.layout.layout_payments;

    private Layouts() {
    }
}
