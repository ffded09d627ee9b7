/*
 * Sink whose constructor ignores its arguments and whose zza only casts the value to zzni, then
 * does nothing with it.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzng;
import com.google.android.gms.internal.ads.zzni;

public final class NoOpSink implements zzdz {
    public NoOpSink(zzng zzngVar, long j, int i) {
    }

    @Override // com.google.android.gms.internal.ads.zzdz
    public final void zza(Object obj) {
        zzni zzniVar = (zzni) obj;
    }
}
