/*
 * Converts a binder object into a zzbr handle, and returns null for a null binder. One shared
 * INSTANCE does the conversion through the zzq interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzbr;
import com.google.android.gms.ads.internal.util.client.zzq;

public final class AdLoaderBuilderCreatorConverter implements zzq {

    public static final AdLoaderBuilderCreatorConverter INSTANCE = new AdLoaderBuilderCreatorConverter();

    @Override
    public final Object zza(Object obj) {
        IBinder iBinder = (IBinder) obj;
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
        // A local interface found under that descriptor is reused only if it is already a zzbr;
        // otherwise the raw binder is wrapped in a new zzbr.
        return queryLocalInterface instanceof zzbr ? (zzbr) queryLocalInterface : new zzbr(iBinder);
    }
}
