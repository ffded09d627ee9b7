/*
 * Shared stateless Callable whose call returns zzgda.zzb applied to an empty string and false.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgda;

import java.util.concurrent.Callable;

public final class BlankTokenCallable implements Callable {

    public static final BlankTokenCallable INSTANCE = new BlankTokenCallable();

    @Override
    public final Object call() {
        return zzgda.zzb("", false);
    }
}
