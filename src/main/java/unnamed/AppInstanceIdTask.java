/*
 * Asks a measurement service for the cached app instance id and hands the answer to a callback.
 * runTask sends the request, and onFinish gives the same callback null.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzee;

public final class AppInstanceIdTask extends MeasurementTask {
    public final zzbz callback;
    public final zzee service;

    public AppInstanceIdTask(zzee service, zzbz callback) {
        super(service, true);
        this.service = service;
        this.callback = callback;
    }

    @Override // unnamed.MeasurementTask
    public final void runTask() {
        // Preconditions.checkNotNull throws a NullPointerException when zzee.h returns null, so
        // the request is never sent without a target. The callback is passed through to receive
        // the id.
        Preconditions.checkNotNull(zzee.h(this.service)).getCachedAppInstanceId(this.callback);
    }

    @Override // unnamed.MeasurementTask
    public final void onFinish() {
        this.callback.zzd(null);
    }
}
