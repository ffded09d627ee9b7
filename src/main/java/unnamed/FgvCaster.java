/*
 * Shared stateless function that casts its input to zzfgv, throwing ClassCastException for other
 * non-null types.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfgv;
import com.google.android.gms.internal.ads.zzgsa;

public final class FgvCaster implements zzgsa {
    public static final FgvCaster instance = new FgvCaster();

    @Override
    public final Object apply(Object input) {
        return (zzfgv) input;
    }
}
