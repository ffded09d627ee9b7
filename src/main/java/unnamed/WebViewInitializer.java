/*
 * Message handler that casts its target to zzcjz and passes it, with its own context, to zza on
 * the object from zzt.zzt().
 */
package unnamed;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbov;
import com.google.android.gms.internal.ads.zzcjz;

import java.util.Map;

public final class WebViewInitializer implements zzbov {
    @Override
    public final void zza(Object target, Map map) {
        zzcjz webView = (zzcjz) target;
        zzt.zzt().zza(webView, webView.getContext());
    }
}
