/*
 * Reports a Throwable to the held zzgph under code 15308, then returns zzgeu.zzg() as the
 * function's result.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgeu;
import com.google.android.gms.internal.ads.zzgph;
import com.google.android.gms.internal.ads.zzgsa;

public final class ExceptionReporter implements zzgsa {
    public final zzgph reporter;

    public ExceptionReporter(zzgph reporter) {
        this.reporter = reporter;
    }

    @Override
    public final Object apply(Object item) {
        // Any input that is not a Throwable fails this cast.
        Throwable th = (Throwable) item;
        reporter.zzd(15308, th);
        return zzgeu.zzg();
    }
}
