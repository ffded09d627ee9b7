/*
 * Forwards an activity-created callback to the object that zzee.h returns for the dispatcher, run
 * as a TimedRunnable task. The constructor captures the saved state and the activity, and runTask
 * later builds a reduced bundle and passes it on with the inherited timestamp.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzee;

public final class ActivityCreatedEvent extends TimedRunnable {
    public final Bundle savedState;
    public final Activity activity;
    public final MeasurementActivityCallbacks callbacks;

    public ActivityCreatedEvent(MeasurementActivityCallbacks measurementActivityCallbacks, Bundle bundle, Activity activity) {
        super(measurementActivityCallbacks.dispatcher, true);
        this.callbacks = measurementActivityCallbacks;
        this.savedState = bundle;
        this.activity = activity;
    }

    @Override
    public final void runTask() {
        Bundle bundle;
        // Only the screen_service entry is copied into a fresh bundle, so other saved keys are not
        // forwarded. If that entry is missing or is not a Bundle, an empty bundle is passed, and a
        // null saved state passes null.
        if (this.savedState != null) {
            bundle = new Bundle();
            if (this.savedState.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = this.savedState.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
        } else {
            bundle = null;
        }
        Preconditions.checkNotNull(zzee.h(this.callbacks.dispatcher)).onActivityCreated(ObjectWrapper.wrap(this.activity), bundle, this.timestamp);
    }
}
