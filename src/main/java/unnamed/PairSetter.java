package unnamed;

import com.google.android.gms.internal.ads.zzbov;
import com.google.android.gms.internal.ads.zzbta;
import com.google.android.gms.internal.ads.zzgsa;

/**
 * Function that calls zzn(key, value) on its argument and returns that same argument. Any argument
 * that is not a zzbta fails with ClassCastException.
 */
public final class PairSetter implements zzgsa {

    public final String key;

    public final zzbov value;

    public PairSetter(String key, zzbov value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object apply(Object obj) {
        ((zzbta) obj).zzn(this.key, this.value);
        return obj;
    }
}
