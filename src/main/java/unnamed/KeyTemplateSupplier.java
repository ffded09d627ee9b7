/*
 * Shared supplier. Each call to zza builds a fresh object through a zzhez builder, setting 12, 32
 * and 16 through zzb, zza and zzc and zzhfa.zza through zzd. zze may throw
 * InvalidAlgorithmParameterException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhez;
import com.google.android.gms.internal.ads.zzhfa;
import com.google.android.gms.internal.ads.zzhfb;
import com.google.android.gms.internal.ads.zzhgz;
import com.google.android.gms.internal.ads.zzhna;

import java.security.InvalidAlgorithmParameterException;

public final class KeyTemplateSupplier implements zzhna {

    public static final KeyTemplateSupplier INSTANCE = new KeyTemplateSupplier();

    @Override
    public final Object zza() throws InvalidAlgorithmParameterException {
        zzhfb parameters = zzhgz.zza;
        zzhez builder = new zzhez(null);
        builder.zzb(12);
        builder.zza(32);
        builder.zzc(16);
        builder.zzd(zzhfa.zza);
        return builder.zze();
    }
}
