/*
 * Delivers a Future's outcome to a zzhas callback. For a zzhbx future, a non-null result from
 * zzhby.zza goes straight to zza. Otherwise the value read through zzhav.zzs goes to zzb, and any
 * exception raised while reading it goes to zza.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgsf;
import com.google.android.gms.internal.ads.zzgsg;
import com.google.android.gms.internal.ads.zzhas;
import com.google.android.gms.internal.ads.zzhav;
import com.google.android.gms.internal.ads.zzhbx;
import com.google.android.gms.internal.ads.zzhby;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** @noinspection ALL */
public final class CallbackRunnable implements java.lang.Runnable {
    public final Future future;

    public CallbackRunnable(Future future, zzhas callback) {

        this.future = future;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Throwable failure;
        Future future = this.future;
        // Only zzhbx futures are checked with zzhby.zza, and a non-null result there means the
        // value is never read.
        if (!(future instanceof zzhbx) || (failure = zzhby.zza((zzhbx) future)) == null) {
            Object value;
            try {
                value = zzhav.zzs(future);
            } catch (ExecutionException e) {
                this.callback.zza(e.getCause());
                return;
            } catch (Throwable th) {
                this.callback.zza(th);
                return;
            }
            this.callback.zzb(value);
        } else {
            this.callback.zza(failure);
        }
    }

    @Override
    public final String toString() {
        zzgsf toStringHelper = zzgsg.zzb(this);
        toStringHelper.zza(this.callback);
        return toStringHelper.toString();
    }

    public final zzhas callback;
}
