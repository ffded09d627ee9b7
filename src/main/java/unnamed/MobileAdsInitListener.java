/*
 * Callback for an asynchronous zzhas result that records the outcome of MobileAds initialization
 * on a zzebb tracker. Both outcomes call i(true) and pass the MobileAds class name, a success flag
 * and the time elapsed since tracker.j() to h. A failure also passes a new Exception to k().zzd. A
 * success hands an InitCompletionTask carrying the result string to l().execute.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzebb;
import com.google.android.gms.internal.ads.zzhas;

import java.util.Objects;

public final class MobileAdsInitListener implements zzhas {

    public final zzebb tracker;

    public MobileAdsInitListener(zzebb tracker) {
        Objects.requireNonNull(tracker);
        this.tracker = tracker;
    }

    @Override
    public final void zza(Throwable error) {
        // Locking on this keeps the steps of one callback from interleaving with another callback
        // on the same listener.
        synchronized (this) {
            zzebb tracker = this.tracker;
            tracker.i(true);
            // The long difference between the current elapsedRealtime reading and tracker.j() is
            // narrowed to int for h.
            tracker.h("com.google.android.gms.ads.MobileAds", false, "Internal Error.", (int)(zzt.zzk().elapsedRealtime() - tracker.j()));
            tracker.k().zzd(new Exception());
        }
    }

    @Override
    public final void zzb(Object obj) {
        String str = (String) obj;
        synchronized (this) {
            zzebb tracker = this.tracker;
            tracker.i(true);
            tracker.h("com.google.android.gms.ads.MobileAds", true, "", (int) (zzt.zzk().elapsedRealtime() - tracker.j()));
            tracker.l().execute(new InitCompletionTask(this, str));
        }
    }
}
