/*
 * Presents any ListenableFuture as a Guava FluentFuture, so FluentFuture's chaining methods can be
 * used on it. It does this by delegating cancellation, completion checks, result retrieval,
 * listener registration and toString to the wrapped future.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ForwardingFluentFuture extends FluentFuture {

    public final ListenableFuture delegate;

    public ForwardingFluentFuture(ListenableFuture future) {
        // A null future is rejected here with NullPointerException, so later calls never reach a
        // null delegate.
        this.delegate = (ListenableFuture) Preconditions.checkNotNull(future);
    }

    @Override
    public void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.delegate.isDone();
    }

    /**
     * Returns the delegate's text unchanged, without describing the wrapper.
     */
    @Override
    public String toString() {
        return this.delegate.toString();
    }

    /**
     * The timeout applies to the wait on the delegate; if the delegate is not done in time,
     * TimeoutException propagates.
     */
    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException, ExecutionException {
        return this.delegate.get(timeout, unit);
    }
}
