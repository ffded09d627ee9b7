package unnamed;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class CallableTask
        extends ExecutorTask {
    public final ResultFuture callback;
    public final Callable callable;

    public CallableTask(ResultFuture future, Callable callable, Executor executor) {
        // The future is checked before it reaches the superclass constructor and is kept to
        // receive the result.
        super(Objects.requireNonNull(future), executor);
        this.callback = future;
        this.callable = callable;
    }

    @Override
    public final Object compute() throws Exception {
        // Any exception from the callable propagates to the caller.
        return this.callable.call();
    }

    @Override
    public final String describe() {
        // Uses the callable's own toString.
        return this.callable.toString();
    }

    @Override
    public final void deliver(Object object) {
        this.callback.complete(object);
    }
}
