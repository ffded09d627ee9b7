/*
 * Runs an InitRunnable built from this receiver and the received context on whatever
 * executorProvider.c() returns, so onReceive returns without doing that work itself. The provider
 * must be non-null when the receiver is constructed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.zzeq;

import java.util.Objects;

public final class AdBroadcastReceiver extends BroadcastReceiver {

    public final zzeq executorProvider;

    public AdBroadcastReceiver(zzeq provider, byte[] extra) {
        this.executorProvider = Objects.requireNonNull(provider);
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        executorProvider.c().execute(new InitRunnable(this, context));
    }
}
