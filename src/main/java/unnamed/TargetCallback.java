package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzng;
import com.google.android.gms.internal.ads.zzni;

/** A Consumer sending the event to the receiver by calling {@code zze}. */
public final class TargetCallback implements zzdz {
  public final zzng receiver;
  public final int actionId;

  public TargetCallback(zzng receiver, int actionId) {
    this.receiver = receiver;
    this.actionId = actionId;
  }

  /**
   * Passes the stored receiver and action id to the event. An event that is not a zzni throws
   * ClassCastException.
   */
  @Override
  public final void zza(Object behaviorChangeEvent) {
    ((zzni) behaviorChangeEvent).zze(receiver, actionId);
  }
}
