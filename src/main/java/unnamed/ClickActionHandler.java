/*
 * Handles a click message from an ad view. It first applies the map to the click tracker through
 * zzbou.zzc, then reads the "u" URL, and logs and stops when it is missing. Otherwise it chains
 * asynchronous steps on the zzcew.zza executor. The first step is the future built by zzbou.zza
 * for the view and URL. ResolveUrlTask then transforms that result using the resolver and the
 * original URL, and ClickCallback receives the final outcome for the view.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzbov;
import com.google.android.gms.internal.ads.zzcew;
import com.google.android.gms.internal.ads.zzcjz;
import com.google.android.gms.internal.ads.zzcso;
import com.google.android.gms.internal.ads.zzdkd;
import com.google.android.gms.internal.ads.zzhan;
import com.google.android.gms.internal.ads.zzhav;
import com.google.android.gms.internal.ads.zzhbf;

import java.util.Map;

public final class ClickActionHandler implements zzbov {
    public final zzdkd clickTracker;
    public final zzcso urlResolver;

    public ClickActionHandler(zzdkd clickTracker, zzcso urlResolver){

        this.clickTracker = clickTracker;
        this.urlResolver = urlResolver;
    }

    @Override
    public final void zza(Object o, Map map) {
        zzcjz view = (zzcjz) o;
        zzbou.zzc(map, clickTracker);
        String url = (String) map.get("u");
        // Without a URL there is nothing to resolve, so no future or callback is created.
        if (url == null) {
            int ignored = zze.zza;
            zzo.zzi("URL missing from click GMSG.");
            return;
        } else {
            zzhan future = zzhan.zzw(zzbou.zza(view, url));

            zzcso resolverViewCallback = urlResolver;
            zzhbf executor = zzcew.zza;
            ResolveUrlTask urlResolverTaskFunction = new ResolveUrlTask(resolverViewCallback, url);

            zzhan urlResolverTask = (zzhan) zzhav.zzj(future, urlResolverTaskFunction, executor);

            ClickCallback callback = new ClickCallback(view);

            zzhav.zzr(urlResolverTask, callback, executor);


        }
    }


}
