package unnamed;

import java.util.concurrent.CancellationException;

/** Job that forwards all channel operations to a delegate channel. */
public abstract class AbstractDelegatingChannel
        extends JobBase implements MessageChannel {
    public final MessageChannel delegate;

    public AbstractDelegatingChannel(ElementContext parent, MessageChannel delegate, boolean active, boolean delegatingClose) {
        super(parent, active, delegatingClose);
        this.delegate = delegate;
    }

    @Override
    public void cancelInternal(Throwable th) {
        // The delegate is cancelled with the same exception before this job.
        CancellationException exception = CancellationSupport.toCancellationException(this, th, null, 1, null);
        this.delegate.cancel(exception);
        cancelImpl(exception);
    }

    public final MessageChannel getDelegate() {
        return this.delegate;
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        // Does nothing once cancelled.
        if (isCancelled()) {
            return;
        }
        if (cancellationException == null) {
            // A null argument becomes a default exception that names this job.
            cancellationException = new JobCancelledException(CancellationSupport.cancellationMessage(this), null, this);
        }
        cancelInternal(cancellationException);
    }

    /**
     * Channel operations go straight to the delegate. This job's own state is not consulted.
     */
    @Override
    public Object receive(ResumeHandle continuation) {
        return this.delegate.receive(continuation);
    }

    @Override
    public Object trySend(Object e) {
        return this.delegate.trySend(e);
    }

    @Override
    public void invokeOnClose(CloseListener listener) {
        this.delegate.invokeOnClose(listener);
    }

    @Override
    public ChannelCursor iterator() {
        return this.delegate.iterator();
    }

    @Override
    public Object tryReceive() {
        return this.delegate.tryReceive();
    }

    @Override
    public boolean close(Throwable th) {
        // Closing affects only the delegate, not this job.
        return this.delegate.close(th);
    }

    @Override
    public boolean isClosedForSend() {
        return this.delegate.isClosedForSend();
    }
}
