/*
 * Turns a possibly null zzgev into a future. A present value is wrapped by zzhav.zza, while null
 * falls through to the provider's fallback path.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgev;
import com.google.android.gms.internal.ads.zzhad;
import com.google.android.gms.internal.ads.zzhav;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

public final class FallbackResultHandler implements zzhad {
    public final FallbackProvider fallback;

    public FallbackResultHandler(FallbackProvider fallbackProvider) {
        Objects.requireNonNull(fallbackProvider);
        this.fallback = fallbackProvider;
    }

    public final ListenableFuture zza(Object obj) {
        zzgev zzgev = (zzgev) obj;
        if (zzgev != null) {
            return zzhav.zza(zzgev);
        }
        // On null, this records 51 on the provider's metrics and returns the future from fetching
        // its fallback request, so the fallback is only fetched when the primary value is absent.
        FallbackProvider fallbackProvider = this.fallback;
        fallbackProvider.getMetrics().zzb(51);
        return fallbackProvider.fetch(fallbackProvider.getFallbackRequest());
    }
}
