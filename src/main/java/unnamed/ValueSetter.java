/*
 * Callback that hands a stored zzbha$zzb value to the zzdhn it is invoked with.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbha$zzb;
import com.google.android.gms.internal.ads.zzdhn;
import com.google.android.gms.internal.ads.zzdht;

public final class ValueSetter implements zzdht {
    public final zzbha$zzb value;

    public ValueSetter(zzbha$zzb value) {
        this.value = value;
    }

    @Override // com.google.android.gms.internal.ads.zzdht
    public final void zza(Object obj) {
        ((zzdhn) obj).zzj(this.value);
    }
}
