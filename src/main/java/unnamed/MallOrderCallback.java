/*
 * Generic over T, the type of the answer's decoded data; a single onResult call reports every
 * outcome, whether it succeeded or failed.
 */
package unnamed;

/**
 * Result of an account or order request: success, the answer's data and the answer's status (or
 * the transport error code).
 */
public interface MallOrderCallback<T> {

    void onResult(boolean success, T data, int status);
}
