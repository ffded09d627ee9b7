package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzng;
import com.google.android.gms.internal.ads.zzni;

/** An empty Consumer interface implementation. */
public final class EmptyResultConsumer implements zzdz {

  /**
   * Both arguments are ignored and not stored.
   */
  public EmptyResultConsumer(zzng adapterExecutor,
      int fromAction2) {
  }

  /**
   * Does nothing beyond the cast, which throws for an event that is not a zzni.
   */
  @Override
  public final void zza(Object behaviorChangeEvent) {
    // This Consumer is intentionally empty.
    zzni listener = (zzni) behaviorChangeEvent;
  }
}
