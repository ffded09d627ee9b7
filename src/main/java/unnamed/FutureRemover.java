/*
 * Success and failure both call remove with the stored future on zzccn.c(), so the future is
 * dropped whichever way it completes.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzccn;
import com.google.android.gms.internal.ads.zzhas;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

public final class FutureRemover implements zzhas {
    public final ListenableFuture future;

    /**
     * The owner is only null-checked, never stored.
     */
    public FutureRemover(zzccn owner, ListenableFuture listenableFuture) {
        this.future = listenableFuture;
        Objects.requireNonNull(owner);
    }

    @Override
    public final void zza(Throwable th2) {
        zzccn.c().remove(this.future);
    }

    @Override
    public final void zzb(Object obj) {
        zzccn.c().remove(this.future);
    }
}
