/*
 * Bridges a mediation adapter's load result to a zzbwa listener. onSuccess takes a
 * UnifiedNativeAdMapper. A null mapper is logged and reported through zzf, and null is returned.
 * Otherwise the mapper is wrapped in a zzbvo and passed to zze, and an AdWrapper around the stored
 * zzbun adapter is returned. onFailure forwards the AdError's zza value to zzg, and a
 * RemoteException from any listener call is only logged.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.internal.ads.zzbun;
import com.google.android.gms.internal.ads.zzbvo;
import com.google.android.gms.internal.ads.zzbwa;
import com.google.android.gms.internal.ads.zzbwt;

import java.util.Objects;

public final class MediationLoadCallbackAdapter implements MediationAdLoadCallback {
    @Override
    public final Object onSuccess(Object result) {
        UnifiedNativeAdMapper unifiedNativeAdMapper = (UnifiedNativeAdMapper) result;
        AdWrapper adWrapper = null;
        if (unifiedNativeAdMapper == null) {
            zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                this.listener.zzf("Adapter returned null.");
                return null;
            } catch (RemoteException e) {
                zzo.zzg("", e);
                // adWrapper is still null here, so both null-mapper paths return null.
                return adWrapper;
            }
        } else {
            try {
                this.listener.zze(new zzbvo(unifiedNativeAdMapper));
            } catch (RemoteException e2) {
                zzo.zzg("", e2);
            }
            // Returned even if zze threw, since that RemoteException was only logged.
            return new AdWrapper(this.adapter);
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

    public final zzbwa listener;
    public final zzbun adapter;

    public MediationLoadCallbackAdapter(zzbwt zzbwt, zzbwa zzbwa, zzbun zzbun) {
        this.listener = zzbwa;
        this.adapter = zzbun;
        // zzbwt is only checked for null and is not kept.
        Objects.requireNonNull(zzbwt);
    }
}
