/*
 * Singleton filter that accepts an object, cast to zzfu, only when its zza string equals
 * "auxiliary.tracks.map".
 */
package unnamed;

import com.google.android.gms.internal.ads.zzalm;
import com.google.android.gms.internal.ads.zzfu;
import com.google.android.gms.internal.ads.zzgsk;

public final class AuxiliaryTracksMapFilter implements zzgsk {
    public static final AuxiliaryTracksMapFilter INSTANCE = new AuxiliaryTracksMapFilter();

    @Override // com.google.android.gms.internal.ads.zzgsk
    public final boolean zza(Object obj) {
        int i = zzalm.zza;
        // A null zza field throws here, because equals is called on it.
        return ((zzfu) obj).zza.equals("auxiliary.tracks.map");
    }
}
