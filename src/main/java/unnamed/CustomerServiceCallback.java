/*
 * Reports a request's outcome by requestCode. onFailed forwards to onFailure, so implementers only
 * write onFailure.
 */
package unnamed;

import java.util.Map;

public interface CustomerServiceCallback {

    void onSuccess(int requestCode, Map<String, Object> data);

    void onFailure(int requestCode, int stateCode, String message);

    default void onFailed(int requestCode, int stateCode, String message) {
        onFailure(requestCode, stateCode, message);
    }
}
