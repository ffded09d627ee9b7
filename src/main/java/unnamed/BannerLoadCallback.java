/*
 * Connects a mediation adapter's banner load result to a zzbvu listener. A loaded ad has its view
 * wrapped with ObjectWrapper and handed to the listener, and the callback returns an AdWrapper
 * built from the stored zzbun. A null ad or a load error becomes a message for the listener. Every
 * RemoteException from the listener is logged through zzo.zzg and never rethrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbun;
import com.google.android.gms.internal.ads.zzbvu;
import com.google.android.gms.internal.ads.zzbwt;

import java.util.Objects;

public final class BannerLoadCallback implements MediationAdLoadCallback {
    public final zzbvu listener;
    public final zzbun adWrapper;

    /**
     * loader is only null-checked here and is not stored, so a null loader fails construction with
     * NullPointerException.
     */
    public BannerLoadCallback(zzbwt loader, zzbvu listener, zzbun adWrapper) {
        this.listener = listener;
        this.adWrapper = adWrapper;
        Objects.requireNonNull(loader);
    }

    @Override
    public final Object onSuccess(Object obj) {
        MediationBannerAd mediationBannerAd = (MediationBannerAd)obj;
        AdWrapper wrapper = null;
        // A null ad is treated as a failure: a warning is logged, the fixed message goes to the
        // listener's zzf, and null is returned either way.
        if (mediationBannerAd == null) {
            zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                this.listener.zzf("Adapter returned null.");
                return null;
            } catch (RemoteException e) {
                zzo.zzg("", e);
                return null;
            }
        } else {
            try {
                this.listener.zze(ObjectWrapper.wrap(mediationBannerAd.getView()));
            } catch (RemoteException e2) {
                zzo.zzg("", e2);
            }
            wrapper = new AdWrapper(this.adWrapper);
            return wrapper;
        }
    }

    @Override
    public final void onFailure(AdError adError) {
        try {
            this.listener.zzg(adError.zza());
        } catch (RemoteException e) {
            zzo.zzg("", e);
        }
    }
}
