/*
 * Function that reports a Throwable through zzgph.zzd with the fixed code 20309, then returns an
 * empty byte array.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgph;
import com.google.android.gms.internal.ads.zzgsa;

public final class ThrowableLogger implements zzgsa
{
    public final zzgph logger;

    public ThrowableLogger(zzgph logger)
    {
        this.logger = logger;
    }

    @Override
    public final Object apply(Object object)
    {
        // Input that is not a Throwable throws ClassCastException.
        Throwable th = (Throwable) object;
        this.logger.zzd(20309, th);
        return new byte[0];
    }
}
