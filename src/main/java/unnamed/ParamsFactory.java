/*
 * Provides a shared singleton whose zza builds a new zzhlv registry on each call. It registers one
 * ParametersConverter that links zzhld to zzhmq.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhkw;
import com.google.android.gms.internal.ads.zzhld;
import com.google.android.gms.internal.ads.zzhlv;
import com.google.android.gms.internal.ads.zzhmq;
import com.google.android.gms.internal.ads.zzhna;

import java.security.GeneralSecurityException;

public final class ParamsFactory implements zzhna {
    public static final ParamsFactory INSTANCE = new ParamsFactory();

    @Override
    public final Object zza() throws GeneralSecurityException {
        zzhlv registry = new zzhlv();
        Class<zzhld> parametersClass = zzhld.class;
        Class<zzhmq> serializationClass = zzhmq.class;
        // Casts the first argument to zzhld and calls its zzc with the second; any other type
        // fails with ClassCastException.
        zzhkw converter = (parameters, argument) -> ((zzhld) parameters).zzc(argument);
        registry.zzb(new ParametersConverter(parametersClass, serializationClass, converter));
        return registry;
    }
}
