/*
 * Applies one fixed zzt value to each object it receives: zza casts the argument to zzdq and calls
 * zze with the settings captured at construction, so any other type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzdq;
import com.google.android.gms.ads.internal.client.zzt;
import com.google.android.gms.internal.ads.zzfgp;

public final class AdListenerConsumer implements zzfgp {
    public final zzt adSettings;

    public AdListenerConsumer(zzt adSettings) {
        this.adSettings = adSettings;
    }

    @Override // com.google.android.gms.internal.ads.zzfgp
    public final void zza(Object obj) {
        zzt adSettings = this.adSettings;
        ((zzdq) obj).zze(adSettings);
    }
}
