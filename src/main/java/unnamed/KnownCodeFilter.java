/*
 * Accepts only the codes 0, 1 and 2, and rejects every other int.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzidj;

public final class KnownCodeFilter implements zzidj {
    public static final zzidj INSTANCE = new KnownCodeFilter();

    @Override
    public final boolean zza(int i) {
        return i == 0 || i == 1 || i == 2;
    }
}
