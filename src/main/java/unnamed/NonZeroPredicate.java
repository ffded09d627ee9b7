package unnamed;

import com.google.android.gms.internal.ads.zzhca;
import com.google.android.gms.internal.ads.zzidj;

public final class NonZeroPredicate implements zzidj {
  /**
   * Stateless, so one shared instance suffices.
   */
  public static final zzidj INSTANCE = new NonZeroPredicate();

  @Override
  public final boolean zza(int i) {
    // Accepts i only when zzhca.zza maps it to a nonzero value.
    return zzhca.zza(i) != 0;
  }
}
