/*
 * Deferred call that, when run, initializes the owner's executorProvider with the captured
 * context; executorProvider is read at run time, not at construction.
 */
package unnamed;

import android.content.Context;

public final class InitRunnable implements Runnable
{
    public final AdBroadcastReceiver owner;
    public final Context context;

    public InitRunnable(AdBroadcastReceiver owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        AdBroadcastReceiver receiver = owner;
        Context context = this.context;
        receiver.executorProvider.initialize(context);
    }
}
