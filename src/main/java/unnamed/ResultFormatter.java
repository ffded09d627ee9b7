package unnamed;

import com.google.android.gms.internal.ads.zzgsa;
import com.google.android.gms.internal.ads.zzx;

/**
 * This {@code gsa} returns a String containing the {@code zza} field, a colon, a space, and the
 * {@code zzb} field of the {@code zzx}.
 */
public final class ResultFormatter implements zzgsa {

  /**
   * Stateless, so one shared instance serves every caller.
   */
  public static final ResultFormatter INSTANCE = new ResultFormatter();

  @Override
  public final Object apply(Object rc) {
    // Input that is not a zzx throws ClassCastException.
    zzx entry = (zzx) rc;
    return entry.zza + ": " + entry.zzb;
  }
}
