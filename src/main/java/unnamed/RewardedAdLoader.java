/*
 * Runnable that loads a rewarded ad. It holds the context, ad unit id, request and callback, and
 * when run it builds a zzcbw for the context and ad unit and passes it the request's zza() value
 * and the callback. An IllegalStateException is reported through zzbzd under the tag
 * RewardedAd.loadAdManager and is not rethrown.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.internal.ads.zzbzd;
import com.google.android.gms.internal.ads.zzcbw;

public final class RewardedAdLoader implements Runnable {

    public final Context context;

    public final String adUnitId;

    public final AdManagerAdRequest request;

    public final RewardedAdLoadCallback callback;

    public RewardedAdLoader(Context context, String adUnitId, AdManagerAdRequest request,
                         RewardedAdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new zzcbw(
                    context, adUnitId)
                    .zza(request.zza(), callback);
        } catch (IllegalStateException e) {
            zzbzd.zza(context).zzh(e, "RewardedAd.loadAdManager");
        }
    }
}
