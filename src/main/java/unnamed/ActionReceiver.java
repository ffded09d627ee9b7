/*
 * Broadcast receiver that ignores the context and intent it receives and calls c() on its zzbbj
 * for each broadcast; a null callback is rejected at construction.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.zzbbj;

import java.util.Objects;

public final class ActionReceiver extends BroadcastReceiver {
  public final zzbbj callback;

  public ActionReceiver(zzbbj callback) {
    this.callback = Objects.requireNonNull(callback);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    this.callback.c();
  }
}
