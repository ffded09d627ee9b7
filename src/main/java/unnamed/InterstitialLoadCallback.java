/*
 * Bridges a mediation adapter's interstitial load result to listener. A failure forwards
 * error.zza() to listener.zzg, and a null ad is reported through listener.zzf. A real ad goes to
 * adSink, and listener.zze is then signaled. RemoteExceptions from these calls are logged with
 * zzo.zzg, not rethrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.internal.ads.zzbun;
import com.google.android.gms.internal.ads.zzbvx;
import com.google.android.gms.internal.ads.zzbwt;

import java.util.Objects;

public final class InterstitialLoadCallback implements MediationAdLoadCallback {
    public final zzbvx listener;
    public final zzbun adWrapper;
    public final zzbwt adSink;

    public InterstitialLoadCallback(zzbwt adSink, zzbvx listener, zzbun adWrapper) {
        this.listener = listener;
        this.adWrapper = adWrapper;
        Objects.requireNonNull(adSink);
        this.adSink = adSink;
    }

    @Override
    public final void onFailure(AdError error) {
        try {
            this.listener.zzg(error.zza());
        } catch (RemoteException e) {
            zzo.zzg("", e);
        }
    }

    @Override
    public final Object onSuccess(Object ad) {
        MediationInterstitialAd mediationAd = (MediationInterstitialAd) ad;
        // A null ad counts as a failure, and null is returned instead of an AdWrapper.
        if (mediationAd == null) {
            zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                this.listener.zzf("Adapter returned null.");
            } catch (RemoteException e) {
                zzo.zzg("", e);
            }
            return null;
        }
        // If adSink.b throws, listener.zze is skipped, but an AdWrapper is still returned.
        try {
            this.adSink.b(mediationAd);
            this.listener.zze();
        } catch (RemoteException e) {
            zzo.zzg("", e);
        }
        return new AdWrapper(this.adWrapper);
    }
}
