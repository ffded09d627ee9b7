/*
 * Runnable that first hands target.zzd the index -1 and a callback that calls zze on the zzqi
 * object it receives, and then calls target.zze.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzee;
import com.google.android.gms.internal.ads.zzqi;

public final class DispatchTask implements Runnable {
    public final zzee target;

    public DispatchTask(zzee target) {
        this.target = target;
    }

    @Override
    public final void run() {
        zzee target = this.target;
        target.zzd(-1, new zzdz() {

            @Override
            public final void zza(Object obj) {
                ((zzqi) obj).zze();
            }
        });
        // Runs only after zzd has returned.
        target.zze();
    }
}
