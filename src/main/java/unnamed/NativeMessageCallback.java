/*
 * A callback that, on success, calls zze on the zzcjz result with the fixed event name
 * sendMessageToNativeJs and the stored map. Failures are ignored.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcjz;
import com.google.android.gms.internal.ads.zzduc;
import com.google.android.gms.internal.ads.zzhas;

import java.util.Map;
import java.util.Objects;

public final class NativeMessageCallback implements zzhas {
    public final String eventName;
    public final Map params;

    /**
     * Only the map is kept; source is only null-checked, and str is not stored.
     */
    public NativeMessageCallback(zzduc source, String str, Map map) {
        Objects.requireNonNull(source);
        this.eventName = "sendMessageToNativeJs";
        this.params = map;
    }

    @Override
    public final void zzb(Object obj) {
        ((zzcjz) obj).zze(this.eventName, this.params);
    }

    @Override
    public final void zza(Throwable th) {
    }
}
