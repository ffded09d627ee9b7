/*
 * Cancel handler that passes the cancellation cause straight to a wrapped Function1, whose return
 * value is discarded.
 */
package unnamed;

public final class InvokeOnCancel extends CancelHandler
{
    public final Function1 handler;
    
    public InvokeOnCancel(final Function1 handler) {
        this.handler = handler;
    }
    
    @Override
    public void cancel(final Throwable t) {
        this.handler.invoke((Object)t);
    }
    
    @Override
    public Object invoke(final Object o) {
        // The cast makes a non-Throwable argument fail with ClassCastException before the handler
        // runs.
        this.cancel((Throwable)o);
        return Unit.INSTANCE;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("InvokeOnCancel[");
        sb.append(DebugStrings.getClassSimpleName((Object)this.handler));
        sb.append("@");
        // The hex address is that of this wrapper, not of the handler.
        sb.append(DebugStrings.getHexAddress((Object)this));
        sb.append("]");
        return sb.toString();
    }
}
