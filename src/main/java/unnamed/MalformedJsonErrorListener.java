/*
 * Ignores its constructor string and, when invoked, passes the fixed label MalformedJson to zzd on
 * the given zzdje.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdht;
import com.google.android.gms.internal.ads.zzdje;

public final class MalformedJsonErrorListener implements zzdht {
    public MalformedJsonErrorListener(String str) {
    }

    public final void zza(Object obj) {
        ((zzdje) obj).zzd("MalformedJson");
    }
}
