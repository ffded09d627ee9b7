/*
 * The first zza call reports the open result and later calls return at once. On success with
 * rewardOnOpen set, zzdu is invoked on the adapter before reporting. The success flag is stored in
 * the extras map under the event_id taken from eventData, and that map is sent to the adapter as
 * an "openIntentAsync" event. zzb ignores error codes.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zza;
import com.google.android.gms.ads.internal.overlay.zzaa;
import com.google.android.gms.internal.ads.zzbpi;
import com.google.android.gms.internal.ads.zzbrr;
import com.google.android.gms.internal.ads.zzdkd;

import java.util.Map;

/**
 * Reports the result of opening an intent as an "openIntentAsync" event.
 */
public final class IntentOpenCallback implements zzaa {
  /**
   * Becomes true after the first report and is never reset.
   */
  public boolean handled;
  public final boolean rewardOnOpen;
  public final zza clientAdapter;
  public final Map extras;
  public final Map eventData;

  public IntentOpenCallback(zzbpi parent,
                           boolean rewardOnOpen,
                           zza adapter,
                           Map extras,
                           Map eventData) {
    this.rewardOnOpen = rewardOnOpen;
    this.clientAdapter = adapter;
    this.extras = extras;
    this.eventData = eventData;

    this.handled = false;
  }

  @Override
  public final void zza(boolean success) {
    if (this.handled) {
      // Only the first result is reported
      return;
    }
    if (success && this.rewardOnOpen) {
      ((zzdkd) this.clientAdapter).zzdu();
    }

    // Marked before the event is sent, so any zza call arriving while zze runs returns without
    // reporting twice.
    this.handled = true;

    // The map passed to the constructor is written into in place.
    this.extras.put((String) this.eventData.get("event_id"), success);
    ((zzbrr) this.clientAdapter).zze("openIntentAsync", this.extras);
  }

  @Override
  public final void zzb(int errorCode) {}
}
