/*
 * Receives a JSON request's outcome through one success method and a chain of three failure hooks.
 */
package unnamed;

/**
 * Answer of a JSON request made through HttpClient, delivered on the main thread. onSuccess gets
 * the parsed answer (whatever its "status"); a transport failure (no answer, an HTTP error or a
 * body that is not JSON) goes to onFailure, which hands on to handleFailure and then to error, so
 * a subclass overrides whichever of the three it uses.
 */
public abstract class JsonCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure(int code, String msg, T data) {
        handleFailure(code, msg, data);
    }

    public void handleFailure(int code, String msg, T data) {
        error(code, msg, data);
    }

    /**
     * Ends the chain doing nothing, so a failure is lost unless one of the three hooks is
     * overridden.
     */
    public void error(int code, String msg, T data) {
    }
}
