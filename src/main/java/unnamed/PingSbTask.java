/*
 * Runnable, shared through INSTANCE, that when run passes the fixed message "Pinged SB
 * successfully." to zzccr.zza.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzccn;
import com.google.android.gms.internal.ads.zzccr;

import java.util.List;

public final class PingSbTask implements Runnable {
    public static final PingSbTask INSTANCE = new PingSbTask();

    @Override
    public final void run() {
        List list = zzccn.l;
        zzccr.zza("Pinged SB successfully.");
    }
}
