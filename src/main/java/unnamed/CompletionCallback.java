/*
 * Records the outcome of a callback on its target. Success calls set(1) on the object returned by
 * target.a(), and failure calls set(-1). Neither the result nor the error is kept.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcfi;
import com.google.android.gms.internal.ads.zzhas;

import java.util.Objects;

public final class CompletionCallback implements zzhas {
    public final zzcfi target;

    public CompletionCallback(zzcfi target) {
        Objects.requireNonNull(target);
        this.target = target;
    }

    @Override
    public final void zza(Throwable error) {
        this.target.a().set(-1);
    }

    @Override
    public final void zzb(Object result) {
        this.target.a().set(1);
    }
}
