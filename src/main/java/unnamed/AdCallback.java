/*
 * Single-method callback, so it can be given as a lambda such as (ok, r) -> handle(ok, r).
 */
package unnamed;

/**
 * Result of an asynchronous call: success and its value (or a message when it failed).
 */
public interface AdCallback<T> {
    void onResult(boolean success, T result);
}
