/*
 * Offers three ways to get a result for the stored context and zzbuh: a null default, a call
 * through the remotely loaded DynamiteOfflineUtilsCreatorImpl creator, or a call on a zzco. Both
 * real paths pass the context wrapped in ObjectWrapper and the same constant 260480000.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzaw;
import com.google.android.gms.ads.internal.client.zzco;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbuh;
import com.google.android.gms.internal.ads.zzbyb;
import com.google.android.gms.internal.ads.zzbyc;

import java.util.Objects;

public final class OfflineUtilsSupplier extends RemoteApiCall {
    public final Context context;
    public final zzbuh params;

    public OfflineUtilsSupplier(zzaw zzaw, Context context, zzbuh zzbuh) {
        this.context = context;
        this.params = zzbuh;
        // The zzaw is only null-checked and is not kept.
        Objects.requireNonNull(zzaw);
    }

    @Override
    public final Object defaultResult() {
        return null;
    }

    @Override
    public final Object remoteResult() {
        Context context = this.context;
        IObjectWrapper wrap = ObjectWrapper.wrap(context);
        try {
            return ((zzbyc) zzs.zza(context, "com.google.android.gms.ads.DynamiteOfflineUtilsCreatorImpl",
                    binder -> zzbyb.zzb((IBinder) binder))).zze(wrap, this.params, 260480000);
        } catch (RemoteException | zzr | NullPointerException unused) {
            return null;
        }
    }

    @Override
    public final Object clientResult(zzco zzco) {
        return zzco.zzo(ObjectWrapper.wrap(this.context), this.params, 260480000);
    }
}
