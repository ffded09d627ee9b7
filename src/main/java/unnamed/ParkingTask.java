/*
 * Lets another thread wake the thread that owns this task; subclasses name that thread through
 * getOwnerThread.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public abstract class ParkingTask extends AbstractTask {
    // Wakes the owner thread unless called from it
    public final void unparkOwner() {
        Thread ownerThread = getOwnerThread();
        if (Thread.currentThread() != ownerThread) {
            // ThreadPolicy.beforeUnpark runs before every cross-thread unpark.
            ThreadPolicy.beforeUnpark();
            LockSupport.unpark(ownerThread);
        }
    }

    public abstract Thread getOwnerThread();
}
