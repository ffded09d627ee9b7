/*
 * Handles the outcome of a task as a zzhas callback. A failure goes to zzbyv.zzf as an "Internal
 * error: " message. A successful ArrayList of Uri goes to zzbyv.zze, and then, when zzap.n() or
 * the force flag holds, each Uri is sent through zzap.m().zzb. A RemoteException from the callback
 * is logged through zzo.zzg rather than thrown.
 */
package unnamed;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.nonagon.signalgeneration.zzap;
import com.google.android.gms.internal.ads.zzbhv;
import com.google.android.gms.internal.ads.zzbyv;
import com.google.android.gms.internal.ads.zzhas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class UriSignalCallback implements zzhas {
    public final zzap generator;
    public final zzbyv callback;
    public final boolean force;

    public UriSignalCallback(zzap zzapVar, zzbyv zzbyv, boolean z) {
        this.callback = zzbyv;
        this.force = z;
        Objects.requireNonNull(zzapVar);
        this.generator = zzapVar;
    }

    @Override
    public final void zza(Throwable th) {
        try {
            // String.valueOf turns a null message into "null", so concat never receives null.
            this.callback.zzf("Internal error: ".concat(String.valueOf(th.getMessage())));
        } catch (RemoteException e) {
            int i = zze.zza;
            zzo.zzg("", e);
        }
    }

    @Override
    public final void zzb(Object obj) {
        ArrayList arrayList = (ArrayList) obj;
        try {
            // zze is called first, so a RemoteException there skips every send below.
            this.callback.zze(arrayList);
            zzap zzapVar = this.generator;
            if (zzapVar.n() || this.force) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Uri uri = (Uri) it.next();
                    // A URI that passes zzap.M is rebuilt by zzap.A with zzap.x() and "1" before
                    // it is sent; any other URI is sent unchanged only when the zzbhv.zziw flag
                    // read through zzba is true.
                    if (zzapVar.M(uri)) {
                        zzapVar.m().zzb(zzap.A(uri, zzapVar.x(), "1").toString(), null, null, null);
                    } else if (((Boolean) zzba.zzc().zzd(zzbhv.zziw)).booleanValue()) {
                        zzapVar.m().zzb(uri.toString(), null, null, null);
                    }
                }
            }
        } catch (RemoteException e) {
            int i = zze.zza;
            zzo.zzg("", e);
        }
    }
}
