/*
 * Holds one shared zzgly, built with its no-argument constructor, as EMPTY_INSTANCE.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgly;

public abstract class Defaults
{

    public static final zzgly EMPTY_INSTANCE = new zzgly();
}
