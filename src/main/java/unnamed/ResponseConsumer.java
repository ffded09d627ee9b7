/*
 * Holds one zzbfo value; zza casts its target to zzbfr and passes the held value to that target's
 * zzb.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbfo;
import com.google.android.gms.internal.ads.zzbfr;
import com.google.android.gms.internal.ads.zzfgp;

public final class ResponseConsumer implements zzfgp {
    public final zzbfo response;

    public ResponseConsumer(zzbfo response) {
        this.response = response;
    }

    @Override
    public final void zza(Object target) {
        zzbfo value = this.response;
        zzbfr listener = (zzbfr) target;
        listener.zzb(value);
    }
}
