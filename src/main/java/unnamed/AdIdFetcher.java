/*
 * Fetches the advertising-ID info on whatever thread runs it and reports the outcome to the stored
 * listener. On success the info goes to zzc. Any of the four caught exception types goes to zzd
 * and is also logged. The constructor only null-checks the service argument and never stores it,
 * so run depends only on the context and the listener.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.internal.ads.zzcea;
import com.google.android.gms.internal.ads.zzcfb;

import java.io.IOException;
import java.util.Objects;

public final class AdIdFetcher implements Runnable {
    public final Context context;
    public final zzcfb listener;

    public AdIdFetcher(zzcea adIdService, Context context, zzcfb listener) {
        this.context = context;
        this.listener = listener;
        Objects.requireNonNull(adIdService);
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            listener.zzc(advertisingIdInfo);
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            listener.zzd(e);
            zzo.zzg("Exception while getting advertising Id info", e);
        }
    }
}
