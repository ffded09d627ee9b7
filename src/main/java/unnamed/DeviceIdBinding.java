/*
 * Listens for device-id changes on a Context for an AdsSession. The constructor rejects a null
 * session with a NullPointerException, then registers a DeviceIdCallback with the executor taken
 * from the session's catalog. unregister removes that listener, but only while the weakly held
 * context still exists, so the binding does not keep the context alive.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.function.IntConsumer;

public final class DeviceIdBinding {
    public final AdsSession delegate;
    public final WeakReference<Context> contextRef;
    public final IntConsumer deviceIdListener;

    public DeviceIdBinding(AdsSession session, Context context, byte[] bytes) {
        this.delegate = Objects.requireNonNull(session);
        this.contextRef = new WeakReference<>(context);
        this.deviceIdListener = new DeviceIdCallback(this);
        context.registerDeviceIdChangeListener(session.getCatalog().zzd(session.getDeviceId(), null)::zzm, this.deviceIdListener);
    }

    public final void unregister() {
        Context context = (Context)this.contextRef.get();
        if (context != null) {
            context.unregisterDeviceIdChangeListener(this.deviceIdListener);
        }
    }
}
