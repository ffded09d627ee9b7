/*
 * A Runnable that, when run, passes the stored event name and value to a() on owner.h(), then
 * passes the owner's toString() to b() on the same object.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaso;

import java.util.Objects;

public final class ServiceEventTask implements Runnable {
    public final String eventName;
    public final long eventValue;
    public final zzaso owner;

    public ServiceEventTask(zzaso owner, String eventName, long eventValue) {
        this.eventName = eventName;
        this.eventValue = eventValue;
        // Checking the owner at construction makes a null owner fail immediately, rather than
        // later when the task runs.
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public final void run() {
        zzaso owner = this.owner;
        owner.h().a(this.eventName, this.eventValue);
        owner.h().b(owner.toString());
    }
}
