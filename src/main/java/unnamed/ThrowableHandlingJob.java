/*
 * Job that passes any exception raised while it runs to ExceptionHandlers.handle together with its
 * context, and returns true to report it as handled.
 */
package unnamed;

public class ThrowableHandlingJob extends BaseJob {
    public ThrowableHandlingJob(ElementContext elementContext, boolean active) {
        super(elementContext, true, active);
    }

    @Override
    public boolean handleJobException(Throwable th) {
        ExceptionHandlers.handle(getContext(), th);
        return true;
    }
}
