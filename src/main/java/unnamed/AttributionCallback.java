/*
 * Completion callback for an ads-library future (zzhas). On success it forwards the string result,
 * together with the stored client, params map and tag, to the handler's c method. On failure it
 * reports the throwable through zzt.zzh().zzg under the label
 * "OpenGmsgHandler.attributionReportingManager".
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zza;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbhm;
import com.google.android.gms.internal.ads.zzbhv;
import com.google.android.gms.internal.ads.zzbpi;
import com.google.android.gms.internal.ads.zzhas;

import java.util.Map;
import java.util.Objects;

public final class AttributionCallback implements zzhas {

    public final Map params;

    public final zza client;

    public final String tag;

    public final zzbpi handler;

    public AttributionCallback(zzbpi handler, Map params, zza client, String tag) {
        this.params = params;
        this.client = client;
        this.tag = tag;
        // The handler is null-checked after the other fields are assigned, so a null handler
        // throws NullPointerException and no object is constructed.
        Objects.requireNonNull(handler);
        this.handler = handler;
    }

    @Override
    public final void zza(Throwable th) {
        zzt.zzh().zzg(th, "OpenGmsgHandler.attributionReportingManager");
    }

    @Override
    public final void zzb(Object obj) {
        String str = (String) obj;
        zzbhm flag = zzbhv.zzlv;
        // Only when the zzbhv.zzlv flag reads true is the result stored under "u". The map is the
        // one passed to the constructor, so this put also changes it for whoever else holds it.
        if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
            this.params.put("u", str);
        }
        this.handler.c(str, this.client, this.params, this.tag);
    }
}
