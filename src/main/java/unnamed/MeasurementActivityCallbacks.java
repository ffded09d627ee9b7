/*
 * Forwards every activity lifecycle event by wrapping it in a task object and passing that task
 * with the dispatcher to zzee.m. Each task captures this callback and the activity, and the
 * creation task also captures the saved bundle. Saving instance state is the one event that reads
 * data back: its task gets a receiver, and a bundle taken from that receiver is merged into the
 * outgoing state.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzee;

public final class MeasurementActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final zzee _dispatcher;

    public MeasurementActivityCallbacks(zzee dispatcher) {
        this._dispatcher = dispatcher;
    }

    @Override
    final public void onActivityCreated(Activity activity, Bundle bundle) {
        zzee.m(
            this._dispatcher,
            new ActivityCreatedEvent(this, bundle, activity)
        );
    }

    @Override
    final public void onActivityDestroyed(Activity activity) {
        zzee.m(
            this._dispatcher,
            new ActivityDestroyedTask(this, activity)
        );
    }

    @Override
    final public void onActivityPaused(Activity activity) {
        zzee.m(
            this._dispatcher,
            new ActivityPausedTask(this, activity)
        );
    }

    @Override
    final public void onActivityResumed(Activity activity) {
        zzee.m(
            this._dispatcher,
            new ActivityResumedTask(this, activity)
        );
    }

    @Override
    final public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // A new receiver is made for each save, so a bundle left over from an earlier save cannot
        // be merged into this one.
        final zzbz bundleReceiver = new zzbz();

        zzee.m(
            this._dispatcher,
            new SaveInstanceStateTask(this, activity, bundleReceiver)
        );

        // The bundle is read right after the task is handed off, so the result depends on what the
        // task has put into the receiver by then.
        Bundle bundle2 = bundleReceiver.zzb(50L);

        // A null result leaves the outgoing bundle unchanged. Otherwise its entries are copied in,
        // replacing any entries with the same keys.
        if (bundle2 != null)
            bundle.putAll(bundle2);
    }

    @Override
    final public void onActivityStarted(Activity activity) {
        zzee.m(
            this._dispatcher,
            new ActivityStartedTask(this, activity)
        );
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        zzee.m(
            this._dispatcher,
            new ActivityStoppedTask(this, activity)
        );
    }

}
