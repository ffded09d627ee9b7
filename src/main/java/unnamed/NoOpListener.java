/*
 * Listener whose callback casts its argument to zzni and takes no other action. The constructor
 * keeps neither of its arguments.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzng;
import com.google.android.gms.internal.ads.zzni;

public final class NoOpListener implements zzdz {
    public NoOpListener(zzng zzng, Exception exc) {
    }

    @Override // com.google.android.gms.internal.ads.zzdz
    public final void zza(Object obj) {
        zzni listener = (zzni) obj;
    }
}
