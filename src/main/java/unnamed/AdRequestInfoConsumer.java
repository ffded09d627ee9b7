/*
 * Holds a zzt and, when given a zzffj, passes that stored value to the zzffj's zzm method.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzt;
import com.google.android.gms.internal.ads.zzffj;

public final class AdRequestInfoConsumer implements ResultConsumer {
    public final zzt requestInfo;

    public AdRequestInfoConsumer(zzt zzt) {
        this.requestInfo = zzt;
    }

    public final void zza(Object obj) {
        ((zzffj) obj).zzm(this.requestInfo);
    }
}
