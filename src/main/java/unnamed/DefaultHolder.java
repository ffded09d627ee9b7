/*
 * Holds one shared zzdjl instance, created when this class is first initialized.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdjl;

public abstract class DefaultHolder {
    public static final zzdjl instance = new zzdjl();
}
