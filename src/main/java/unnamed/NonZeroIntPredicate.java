/*
 * Singleton int predicate that holds when zzgfj.zza maps the value to anything other than zero.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgfj;
import com.google.android.gms.internal.ads.zzidj;

public final class NonZeroIntPredicate implements zzidj {
    public static final zzidj INSTANCE = new NonZeroIntPredicate();

    @Override // com.google.android.gms.internal.ads.zzidj
    public final boolean zza(int i) {
        return zzgfj.zza(i) != 0;
    }
}
