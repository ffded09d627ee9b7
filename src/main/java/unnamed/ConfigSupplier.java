/*
 * Supplies a value for zzhna by filling a fresh zzhtq builder with four constant settings, applied
 * in the order zza, zzb, zzc, zzd, and returning what zze builds. INSTANCE is the shared supplier,
 * and each zza call starts from a new builder.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhna;
import com.google.android.gms.internal.ads.zzhtq;
import com.google.android.gms.internal.ads.zzhtr;
import com.google.android.gms.internal.ads.zzhts;
import com.google.android.gms.internal.ads.zzhtt;
import com.google.android.gms.internal.ads.zzhtu;
import com.google.android.gms.internal.ads.zzhtv;
import com.google.android.gms.internal.ads.zzhvf;

public final class ConfigSupplier implements zzhna {

    public static final ConfigSupplier INSTANCE = new ConfigSupplier();

    @Override
    public final Object zza() {
        zzhtv preset = zzhvf.zza;
        zzhtq builder = new zzhtq(null);
        builder.zza(zzhtt.zza);
        builder.zzb(zzhtr.zza);
        builder.zzc(zzhts.zza);
        builder.zzd(zzhtu.zzd);
        return builder.zze();
    }
}
