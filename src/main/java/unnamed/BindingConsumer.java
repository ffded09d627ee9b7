/*
 * Consumer that casts its argument to zzni and calls its zzp with the zzng target and zzbv options
 * fixed at construction. Any argument of another type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbv;
import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzng;
import com.google.android.gms.internal.ads.zzni;

public final class BindingConsumer implements zzdz {
    public final zzng target;
    public final zzbv options;

    public BindingConsumer(zzng target, zzbv options) {
        this.target = target;
        this.options = options;
    }

    @Override
    public final void zza(Object object) {
        zzni listener = (zzni) object;
        zzng target = this.target;
        zzbv options = this.options;
        listener.zzp(target, options);
        int auxInt = options.zzb;
    }
}
