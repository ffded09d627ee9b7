/*
 * Supplies the value zzhuf.zzb(zzhue.zza) each time zza() is called, through one shared INSTANCE
 * that holds no state.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhna;
import com.google.android.gms.internal.ads.zzhtv;
import com.google.android.gms.internal.ads.zzhue;
import com.google.android.gms.internal.ads.zzhuf;
import com.google.android.gms.internal.ads.zzhvf;

public final class DefaultValueSupplier implements zzhna {
    public static final DefaultValueSupplier INSTANCE = new DefaultValueSupplier();

    @Override
    public final Object zza() {
        zzhtv value = zzhvf.zza;
        return zzhuf.zzb(zzhue.zza);
    }
}
