/*
 * Abstract list node that receives throwables through handleError.
 */
package unnamed;

public abstract class ErrorHandler extends ListNode implements ThrowableCallback {
    public abstract void handleError(Throwable cause);
}
