/*
 * When its zza hook is invoked, creates a zzbtc carrying the message "Cannot get Javascript
 * Engine" and passes it to the zzcfb listener given at construction, through zzd.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbtc;
import com.google.android.gms.internal.ads.zzcfb;
import com.google.android.gms.internal.ads.zzcfd;

public final class JsEngineErrorHandler implements zzcfd {
    public final zzcfb listener;

    public JsEngineErrorHandler(zzcfb listener) {
        this.listener = listener;
    }

    @Override
    public final void zza() {
        zzbtc error = new zzbtc("Cannot get Javascript Engine");
        this.listener.zzd(error);
    }
}
