/*
 * Callback that hands a stored zzcai payload to the object it is invoked with.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcai;
import com.google.android.gms.internal.ads.zzdfc;
import com.google.android.gms.internal.ads.zzdht;

public final class CallbackBinder implements zzdht {
    public final zzcai payload;

    public CallbackBinder(zzcai payload) {
        this.payload = payload;
    }

    @Override // com.google.android.gms.internal.ads.zzdht
    public final void zza(Object obj) {
        ((zzdfc) obj).zzdP(this.payload);
    }
}
