/*
 * Shared stateless zzbov handler that casts its first argument to a zzcjz native ad view, logs a
 * message and calls setVisibility(0) on the view returned by zzE; the map argument is ignored.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzbov;
import com.google.android.gms.internal.ads.zzcjz;

import java.util.Map;

public final class ShowPolicyOverlayListener implements zzbov {

    public static final ShowPolicyOverlayListener INSTANCE = new ShowPolicyOverlayListener();

    @Override
    public final void zza(Object obj, Map map) {
        // A first argument that is not a zzcjz throws ClassCastException.
        zzcjz nativeAdView = (zzcjz) obj;
        int unusedFlag = zze.zza;
        zzo.zzd("Show native ad policy validator overlay.");
        nativeAdView.zzE().setVisibility(0);
    }
}
