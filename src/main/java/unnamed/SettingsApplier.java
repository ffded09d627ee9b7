/*
 * Callback that passes a stored settings value to the zzaz it is invoked with.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaz;
import com.google.android.gms.internal.ads.zzdz;

public final class SettingsApplier implements zzdz {
    public final AdSettings settings;

    public SettingsApplier(AdSettings settings) {
        this.settings = settings;
    }

    @Override // com.google.android.gms.internal.ads.zzdz
    public final void zza(Object obj) {
        // A non-zzaz argument throws ClassCastException. Only settings.value goes to zzi.
        zzaz target = (zzaz) obj;
        int i = AdsSession.state;
        target.zzi(this.settings.value);
    }
}
