/*
 * Continuation base that carries a context and lazily wraps itself through the context's
 * ContinuationInterceptor. intercepted() caches the wrapper. releaseIntercepted() hands the
 * wrapper back to the interceptor and replaces the cache with Sentinel.RELEASED.
 */
package unnamed;

import java.util.Objects;

public abstract class ContinuationImpl extends BaseContinuation
{
    private final ElementContext _context;
    private transient Continuation intercepted;
    
    public ContinuationImpl(final Continuation continuation) {
        // A null parent gives a null context, and getContext then throws NullPointerException.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }
    
    @Override
    public ElementContext getContext() {
        final ElementContext context = this._context;
        Objects.requireNonNull(context);
        return context;
    }
    
    public final Continuation intercepted() {
        Continuation intercepted = this.intercepted;
        if (intercepted == null) {
            final ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor)this.getContext().get(ContinuationInterceptor.Key);
            // With no interceptor, or one that returns null, the continuation stands for itself.
            if (continuationInterceptor == null || (intercepted = continuationInterceptor.interceptContinuation(this)) == null) {
                intercepted = this;
            }
            this.intercepted = intercepted;
        }
        return intercepted;
    }
    
    @Override
    public void releaseIntercepted() {
        final Continuation intercepted = this.intercepted;
        // Only a wrapper other than this is released, and the interceptor must still be in the
        // context or requireNonNull throws.
        if (intercepted != null && intercepted != this) {
            final ElementContext.ContextElement element = this.getContext().get(ContinuationInterceptor.Key);
            Objects.requireNonNull(element);
            ((ContinuationInterceptor)element).releaseInterceptedContinuation(intercepted);
        }
        // After release the cache is non-null, so a later intercepted() returns Sentinel.RELEASED
        // instead of intercepting again.
        this.intercepted = Sentinel.RELEASED;
    }
    
    public ContinuationImpl(final Continuation context, final ElementContext elementContext) {
        super(context);
        this._context = elementContext;
    }
}
