/*
 * Wraps throwables as ResultValue.Failure, and throwOnFailure later rethrows the wrapped one
 * unchanged without declaring it. A null throwable fails in failure() through getClass(), and
 * values that are not Failure pass throwOnFailure silently.
 */
package unnamed;

public abstract class ResultHelper {

    public static final Object failure(Throwable th) {
        th.getClass();
        return new ResultValue.Failure(th);
    }

    public static final void throwOnFailure(Object obj) {
        if (obj instanceof ResultValue.Failure) {
            throw rethrow(((ResultValue.Failure) obj).exception);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
