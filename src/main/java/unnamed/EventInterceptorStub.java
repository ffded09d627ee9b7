/*
 * Adapts a zzhi event interceptor to the zzch stub type, forwarding each event's origin, name,
 * params and timestamp to interceptEvent unchanged.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzch;
import com.google.android.gms.measurement.internal.zzhi;

public final class EventInterceptorStub extends zzch {

    public final zzhi eventInterceptor;

    public EventInterceptorStub(zzhi interceptor) {
        this.eventInterceptor = interceptor;
    }

    /**
     * Uses the identity hash of the wrapped interceptor, so two stubs around the same interceptor
     * report the same id.
     */
    @Override
    public final int zzd() {
        return System.identityHashCode(this.eventInterceptor);
    }

    @Override
    public final void zze(String origin, String name, Bundle params, long timestamp) {
        this.eventInterceptor.interceptEvent(origin, name, params, timestamp);
    }
}
