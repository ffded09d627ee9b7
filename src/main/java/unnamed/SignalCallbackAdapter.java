/*
 * Relays the outcome of a signal request to a zzbwj callback. Success passes the signal string to
 * zze, and failure passes adError.zza() to zzg. A RemoteException from either is logged through
 * zzo.zzg with an empty message and not rethrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.google.android.gms.internal.ads.zzbwj;
import com.google.android.gms.internal.ads.zzbwt;

import java.util.Objects;

public final class SignalCallbackAdapter implements SignalCallbacks {

    public final zzbwj callback;

    public SignalCallbackAdapter(zzbwt owner, zzbwj callback) {
        this.callback = callback;
        // The owner is only null-checked and never stored, so construction fails on a null owner.
        Objects.requireNonNull(owner);
    }

    @Override
    public final void onFailure(AdError adError) {
        try {
            this.callback.zzg(adError.zza());
        } catch (RemoteException e) {
            zzo.zzg("", e);
        }
    }

    @Override
    public final void onSuccess(String str) {
        try {
            this.callback.zze(str);
        } catch (RemoteException e) {
            zzo.zzg("", e);
        }
    }
}
