/*
 * Holds a dispatcher, load info, load data and an int. When zza receives a listener, it calls the
 * listener's zzai with 0, the dispatcher's zzb field and the three stored values, in that order.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzds;
import com.google.android.gms.internal.ads.zzwk;
import com.google.android.gms.internal.ads.zzwp;
import com.google.android.gms.internal.ads.zzxd;
import com.google.android.gms.internal.ads.zzxe;

public final class ResponseWriter implements zzds {
    public final zzxd dispatcher;
    public final zzwk loadInfo;
    public final zzwp loadData;
    public final int extra;

    public ResponseWriter(zzxd dispatcher, zzwk loadInfo, zzwp loadData, int extra) {
        this.dispatcher = dispatcher;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
        this.extra = extra;
    }

    @Override
    public final void zza(Object obj) {
        // The argument must be a zzxe, or this cast throws ClassCastException.
        zzxe listener = (zzxe) obj;
        zzwk loadInfo = this.loadInfo;
        zzxd dispatcher = this.dispatcher;
        listener.zzai(0, dispatcher.zzb, loadInfo, this.loadData, this.extra);
    }
}
