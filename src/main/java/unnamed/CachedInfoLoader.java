/*
 * Builds a zzcam for a context and caches it per context in the map from cache.a(). Each result is
 * stored in a new CachedAdInfo, so both paths replace the entry. The lifetime comes from
 * zzbjk.zzd. Without a usable entry, zzcal starts from the context alone.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbjk;
import com.google.android.gms.internal.ads.zzcal;
import com.google.android.gms.internal.ads.zzcam;
import com.google.android.gms.internal.ads.zzcap;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class CachedInfoLoader implements Callable {
    public final zzcap cache;
    public final Context context;

    public CachedInfoLoader(zzcap cache, Context context) {
        this.context = context;
        Objects.requireNonNull(cache);
        this.cache = cache;
    }

    @Override
    public final Object call() {
        zzcam adInfo;
        zzcap owner = cache;
        Context context = this.context;
        CachedAdInfo cachedAdInfo = (CachedAdInfo) owner.a().get(context);
        if (cachedAdInfo != null) {
            long longValue = ((Long) zzbjk.zzd.zze()).longValue();
            // A still-fresh cache entry seeds the new lookup.
            if (cachedAdInfo.createdAt + longValue >= zzt.zzk().currentTimeMillis()) {
                adInfo = new zzcal(context, cachedAdInfo.info).zza();
                cachedAdInfo = new CachedAdInfo(owner, adInfo);
                owner.a().put(context, cachedAdInfo);
                return adInfo;
            }
        }
        adInfo = new zzcal(context).zza();
        cachedAdInfo = new CachedAdInfo(owner, adInfo);
        owner.a().put(context, cachedAdInfo);
        return adInfo;
    }
}
