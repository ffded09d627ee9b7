/*
 * Handles a failed attempt to get a JavaScript engine: zza logs the rejection, passes a new zzbtc
 * to errorCallback.zzd, then calls completionCallback.zza.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzbst;
import com.google.android.gms.internal.ads.zzbtc;
import com.google.android.gms.internal.ads.zzbtr;
import com.google.android.gms.internal.ads.zzcfb;
import com.google.android.gms.internal.ads.zzcfd;

import java.util.Objects;

public final class JsEngineCallback implements zzcfd {
    public final zzcfb errorCallback;
    public final zzbst completionCallback;

    public JsEngineCallback(zzbtr owner, zzcfb errorCallback, zzbst completionCallback) {
        this.errorCallback = errorCallback;
        this.completionCallback = completionCallback;
        // owner is checked for null but not kept.
        Objects.requireNonNull(owner);
    }

    @Override
    public final void zza() {
        zze.zza("callJs > getEngine: Promise rejected");
        zzbtc exception = new zzbtc("Unable to obtain a JavascriptEngine.");
        this.errorCallback.zzd(exception);
        this.completionCallback.zza();
    }
}
