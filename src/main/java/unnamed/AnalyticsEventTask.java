/*
 * Defers one analytics event until runTask is invoked. The constructor captures the service and
 * every event argument, and passes true to the TimedRunnable superclass. runTask then forwards
 * those arguments to logEvent on the object that zzee.h returns for the captured service, after
 * requiring that object to be non-null.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzee;

public final class AnalyticsEventTask extends TimedRunnable {

    public final zzee service;
    public final Long timestampMillis;
    public final String eventName;
    public final String origin;
    public final Bundle params;
    public final boolean isAutomatic;
    public final boolean isRealtime;

    public AnalyticsEventTask(zzee service,
                       Long timestampMillis,
                       String eventName,
                       String origin,
                       Bundle params,
                       boolean isAutomatic,
                       boolean isRealtime)
    {
        super(service, true);
        this.service = service;
        this.timestampMillis = timestampMillis;
        this.eventName = eventName;
        this.origin = origin;
        this.params = params;
        this.isAutomatic = isAutomatic;
        this.isRealtime = isRealtime;
    }

	@Override
    public final void runTask() {
        // A null timestamp falls back to the startTimeMillis field inherited from TimedRunnable,
        // so a caller that supplies no time still logs a concrete value.
        long eventTimestamp = timestampMillis == null ? ((TimedRunnable)this).startTimeMillis : timestampMillis.longValue();
        Preconditions.checkNotNull(zzee.h(service)).logEvent(eventName, origin, params, isAutomatic, isRealtime, eventTimestamp);
    }
}
