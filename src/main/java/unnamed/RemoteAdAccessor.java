package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.gms.internal.ads.zzbwg;
import com.google.android.gms.internal.ads.zzcww;
import com.google.android.gms.internal.ads.zzela;
import com.google.android.gms.internal.ads.zzfkk;

/**
 * Returns the zzh() result of the wrapped zzela's zzb field, cast to zzbwg. A RemoteException is
 * passed to ErrorLogger.a and turned into null, so callers must handle a null result.
 */
public final class RemoteAdAccessor implements zzcww {

    public final zzela adapterWrapper;

    public RemoteAdAccessor(zzela adapterWrapper) {
        this.adapterWrapper = adapterWrapper;
    }

    @Override
    public final zzea zza() throws zzfkk {
        zzela wrapper = this.adapterWrapper;
        try {
            // Throws ClassCastException if zzb holds anything other than a zzbwg.
            return ((zzbwg) wrapper.zzb).zzh();
        } catch (RemoteException e) {
            ErrorLogger.a(e);
            return null;
        }
    }
}
