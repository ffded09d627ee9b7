/*
 * Stateless provider, shared through INSTANCE, whose zza configures a fresh zzhwa builder with
 * fixed settings and returns what zzg builds. zzd and zze both get zzhwb.zza, zzf and zza get 32
 * and 3072, and zzb and zzc get the constants zzhwd.zza and zzhwc.zza. Any
 * GeneralSecurityException from building propagates to the caller.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhna;
import com.google.android.gms.internal.ads.zzhtv;
import com.google.android.gms.internal.ads.zzhvf;
import com.google.android.gms.internal.ads.zzhwa;
import com.google.android.gms.internal.ads.zzhwb;
import com.google.android.gms.internal.ads.zzhwc;
import com.google.android.gms.internal.ads.zzhwd;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

public final class KeyTemplateProvider implements zzhna {
    @Override
    public final Object zza() throws GeneralSecurityException {
        zzhtv defaults = zzhvf.zza;
        BigInteger number = zzhwd.zza;
        zzhwa builder = new zzhwa(null);
        zzhwb option = zzhwb.zza;
        builder.zzd(option);
        builder.zze(option);
        builder.zzf(32);
        builder.zza(3072);
        builder.zzb(zzhwd.zza);
        builder.zzc(zzhwc.zza);
        return builder.zzg();
    }

    public static final KeyTemplateProvider INSTANCE = new KeyTemplateProvider();
}
