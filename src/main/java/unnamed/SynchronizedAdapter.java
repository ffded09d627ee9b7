/*
 * Feeds each zzcwy result to the shared zzess controller while holding the controller's monitor,
 * so these updates are serialised with any other code locking that object. zzb passes result.zzn()
 * to controller.a, then calls result.zzj() before releasing the lock. zza only acquires and
 * releases the same monitor.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcwy;
import com.google.android.gms.internal.ads.zzess;
import com.google.android.gms.internal.ads.zzesw;

import java.util.Objects;

public final class SynchronizedAdapter implements zzesw {
    public final zzess adQualityController;

    public SynchronizedAdapter(zzess adQualityController) {
        Objects.requireNonNull(adQualityController);
        this.adQualityController = adQualityController;
    }

    @Override // com.google.android.gms.internal.ads.zzesw
    public final void zza() {
        synchronized (adQualityController) {
            return;
        }
    }

    @Override // com.google.android.gms.internal.ads.zzesw
    public final void zzb(Object obj) {
        zzcwy result = (zzcwy) obj;
        zzess controller = adQualityController;
        synchronized (controller) {
            controller.a(result.zzn());
            result.zzj();
        }
    }
}
