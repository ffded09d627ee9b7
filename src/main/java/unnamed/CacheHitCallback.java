/*
 * Callback that logs one message when a cache-hit notification fails and another when it succeeds;
 * the constructor only null-checks its argument and keeps nothing.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzfgo;
import com.google.android.gms.internal.ads.zzhas;

import java.util.Objects;

public final class CacheHitCallback implements zzhas
{
    public CacheHitCallback(final zzfgo this$0) {
        Objects.requireNonNull(this$0);
    }

    @Override
    public final void zza(final Throwable t) {
        zze.zza("Notification of cache hit failed.");
    }

    @Override
    public final void zzb(Object var) {
        var = (Void)var;
        zze.zza("Notification of cache hit successful.");
    }
}
