/*
 * Adds success and failure handlers to BaseListener2, each returning a boolean.
 */
package unnamed;

public interface ResultCallback extends BaseListener2 {
    boolean handleFailure(Throwable th);

    boolean handleSuccess(Object obj);
}
