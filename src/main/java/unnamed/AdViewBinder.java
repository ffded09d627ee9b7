/*
 * Runnable that attempts to bind an AdManagerAdView to a zzbu client when run. If
 * adView.zza(client) returns true, the same view is passed to onAdManagerAdViewLoaded on the
 * object returned by loader.l(). Otherwise only the message "Could not bind." is passed to
 * zzo.zzi.
 */
package unnamed;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.internal.client.zzbu;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.internal.ads.zzbni;

public final class AdViewBinder implements Runnable {
    public final AdManagerAdView adView;
    public final zzbu client;
    public final zzbni loader;

    public AdViewBinder(zzbni loader, AdManagerAdView adManagerAdView, zzbu client) {
        this.adView = adManagerAdView;
        this.client = client;
        this.loader = loader;
    }

    @Override
    public final void run() {
        // The local copy is the same object handed to onAdManagerAdViewLoaded, so the callback
        // receives the view that was just bound.
        AdManagerAdView adManagerAdView = this.adView;
        if (adManagerAdView.zza(this.client)) {
            this.loader.l().onAdManagerAdViewLoaded(adManagerAdView);
        } else {
            zzo.zzi("Could not bind.");
        }
    }
}
