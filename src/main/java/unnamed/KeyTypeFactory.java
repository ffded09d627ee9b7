/*
 * Builds a zzhco key from zzhde parameters and an Integer. The parameters must be a zzhnz. The
 * builder receives the parameters, a value derived from their zzc through zziaa.zzb, and the
 * integer, in that order, and zzd produces the result. DEFAULT is one shared stateless instance.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhco;
import com.google.android.gms.internal.ads.zzhde;
import com.google.android.gms.internal.ads.zzhkq;
import com.google.android.gms.internal.ads.zzhmj;
import com.google.android.gms.internal.ads.zzhnp;
import com.google.android.gms.internal.ads.zzhnv;
import com.google.android.gms.internal.ads.zzhnz;
import com.google.android.gms.internal.ads.zziaa;

public final class KeyTypeFactory implements zzhkq {
    public static final KeyTypeFactory DEFAULT = new KeyTypeFactory();

    @Override
    public final zzhco zza(zzhde params, Integer num) {
        zzhnz typedParams = (zzhnz) params;
        // Reading zzhnv.a initialises that class before the key is built.
        zzhmj serialization = zzhnv.a;
        zzhnp builder = new zzhnp(null);
        builder.zza(typedParams);
        builder.zzb(zziaa.zzb(typedParams.zzc()));
        builder.zzc(num);
        return builder.zzd();
    }
}
