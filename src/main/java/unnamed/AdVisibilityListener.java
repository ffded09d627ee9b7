/*
 * Turns a zzbdu visibility event into an "onAdVisibilityChanged" message on the zzcjz bridge, with
 * a single "isVisible" entry.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbdu;
import com.google.android.gms.internal.ads.zzbdv;
import com.google.android.gms.internal.ads.zzcjz;

import java.util.HashMap;
import java.util.Map;

public final class AdVisibilityListener
        implements zzbdv {

    public final zzcjz bridge;

    public AdVisibilityListener(zzcjz bridge) {
        this.bridge = bridge;

    }

    @Override
    public final void zzdj(zzbdu visibilityEvent) {
        Map eventData = new HashMap();
        // A true zzj gives "1" and false gives "0".
        eventData.put("isVisible", true != visibilityEvent.zzj ? "0" : "1");
        bridge.zze("onAdVisibilityChanged", eventData);
    }
}
