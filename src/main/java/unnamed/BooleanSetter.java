/*
 * Holds one boolean and, when zza is called, casts its argument to zzdhn and passes that value to
 * zzn.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdhn;
import com.google.android.gms.internal.ads.zzdht;

public final class BooleanSetter implements zzdht {
    public final boolean value;

    public BooleanSetter(boolean value) {
        this.value = value;
    }

    @Override
    public final void zza(Object obj) {
        ((zzdhn) obj).zzn(this.value);
    }
}
