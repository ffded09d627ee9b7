/*
 * Copies the two R.color ids for the checked and unchecked payment states; no colour values are
 * read.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class Colors {
    public static final int payChecked = R.color.payChecked;
    public static final int payUnchecked = R.color.payUnchecked;

    private Colors() {
    }
}
