/*
 * Lets a thread block until a task ends. Success, failure and cancellation each count down the
 * latch, which starts at one. That releases await, or awaitWithTimeout, which returns false if the
 * time runs out first. Once released, later waits return at once.
 */
package unnamed;

import com.google.android.gms.tasks.zzac;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TaskLatchListener implements TaskCompletionListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    public TaskLatchListener(zzac marker) {
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    public final boolean awaitWithTimeout(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.latch.await(timeout, timeUnit);
    }

    @Override
    public final void onCanceled() {
        this.latch.countDown();
    }

    @Override
    public final void onFailure(Exception exc) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object obj) {
        this.latch.countDown();
    }
}
