/*
 * Holds one string and, whenever zza is called with a builder, passes that same string to the
 * builder's zzh.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbgt;
import com.google.android.gms.internal.ads.zzbha$zzt$zza;

public final class StringFieldSetter implements zzbgt {
    public final String value;

    public StringFieldSetter(String value) {
        this.value = value;
    }

    @Override
    public final void zza(zzbha$zzt$zza builder) {
        builder.zzh(value);
    }
}
