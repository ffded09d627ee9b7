/*
 * Runnable that, when run, passes the source's zza() result to zzf on the object that zzt.zzu()
 * returns.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzeks;

public final class SignalRunnable implements Runnable
{
    public final zzeks source;

    public SignalRunnable(final zzeks source) {
        this.source = source;
    }

    @Override
    public final void run() {
        zzt.zzu().zzf(this.source.zza());
    }
}
