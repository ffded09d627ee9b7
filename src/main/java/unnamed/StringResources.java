/*
 * Follows the same pattern as StringRes2 for a few more R.string ids: each field equals the
 * R.string entry of the same name.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class StringResources {
    public static final int a = R.string.a;
    public static final int errorStatus100026 = R.string.errorStatus100026;
    public static final int errorStatus100027 = R.string.errorStatus100027;
    public static final int errorStatus5 = R.string.errorStatus5;
    public static final int readStorageRationale = R.string.readStorageRationale;
    public static final int writeStorageRationale = R.string.writeStorageRationale;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StringResources() {
    }
}
