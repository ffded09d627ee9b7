/*
 * Returns its argument unchanged after casting it to zzals, so any other type throws
 * ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzalm;
import com.google.android.gms.internal.ads.zzals;
import com.google.android.gms.internal.ads.zzgsa;

/** A function returning its argument. */
public final class IdentityMapper implements zzgsa {

  /**
   * Holds no state, so this one instance serves every caller.
   */
  public static final IdentityMapper INSTANCE = new IdentityMapper();

  @Override
  public final Object apply(Object obj) {
    zzals value = (zzals) obj;
    int hashCode = zzalm.zza;
    return value;
  }
}
