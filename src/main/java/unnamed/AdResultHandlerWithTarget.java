/*
 * Stateless zzdz like AdResultHandler, but built from a zzng and a zziu, both discarded; zza only
 * casts its argument.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zziu;
import com.google.android.gms.internal.ads.zzng;
import com.google.android.gms.internal.ads.zzni;

public final class AdResultHandlerWithTarget
        implements zzdz {

    public AdResultHandlerWithTarget(zzng source, zziu details) {
    }

    @Override
    public final void zza(Object obj) {
        // The listener is cast but not notified.
        zzni listener = (zzni) obj;
    }
}
