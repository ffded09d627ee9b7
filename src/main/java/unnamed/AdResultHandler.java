/*
 * Stateless zzdz: the constructor discards its zzng and boolean, and zza only casts its argument.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzng;
import com.google.android.gms.internal.ads.zzni;

public final class AdResultHandler
        implements zzdz {

    public AdResultHandler(zzng source, boolean flag) {
    }

    @Override
    public final void zza(Object obj) {
        // The listener is cast but not notified.
        zzni listener = (zzni) obj;
    }
}
