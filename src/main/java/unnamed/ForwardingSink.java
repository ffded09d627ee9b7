/*
 * Wraps another h62 and passes close, flush, timeout and write straight through to it, so a
 * subclass overrides only the calls it changes. Both accessors return the same delegate.
 */
package unnamed;

public abstract class ForwardingSink implements h62 {
    private final h62 delegate;

    public ForwardingSink(h62 delegate) {
        // getClass makes a null delegate fail at construction instead of at first use; write
        // checks its source the same way.
        delegate.getClass();
        this.delegate = delegate;
    }

    public final h62 _deprecated_delegate() {
        return this.delegate;
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    public final h62 delegate() {
        return this.delegate;
    }

    @Override
    public void flush() {
        this.delegate.flush();
    }

    @Override
    public fd2 timeout() {
        return this.delegate.timeout();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.delegate + ")";
    }

    @Override
    public void write(mj source, long l) {
        source.getClass();
        this.delegate.write(source, l);
    }
}
