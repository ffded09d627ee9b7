/*
 * Callback whose zzdr looks up the zzP object of the held zzcjz and calls zzq on it, doing nothing
 * when zzP returns null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcjz;
import com.google.android.gms.internal.ads.zzdcq;

public final class AdDismissNotifier implements zzdcq{
    public final zzcjz webView;

    public AdDismissNotifier(zzcjz webView){
        this.webView = webView;
    }

    @Override
    public final void zzdr() {
        zzcjz adView = webView;
        if(adView.zzP() != null)
            adView.zzP().zzq();
    }
}
