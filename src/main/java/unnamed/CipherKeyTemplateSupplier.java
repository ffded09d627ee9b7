/*
 * Shared instance whose zza fills a zzhnw builder with 64 through both zza and zzb and with the
 * constants zzhny.zza and zzhnx.zze, then returns what its zze builds. The method declares
 * GeneralSecurityException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhna;
import com.google.android.gms.internal.ads.zzhnw;
import com.google.android.gms.internal.ads.zzhnx;
import com.google.android.gms.internal.ads.zzhny;
import com.google.android.gms.internal.ads.zzhnz;
import com.google.android.gms.internal.ads.zzhom;

import java.security.GeneralSecurityException;

public final class CipherKeyTemplateSupplier implements zzhna {
    public static final CipherKeyTemplateSupplier INSTANCE =
                    new CipherKeyTemplateSupplier();
    @Override
        public final Object zza() throws GeneralSecurityException {
        zzhnz params = zzhom.zza;
        zzhnw result = new zzhnw(null);
        result.zza(64);
        result.zzb(64);
        result.zzc(zzhny.zza);
        result.zzd(zzhnx.zze);
        return (result.zze());
    }
}
