/*
 * Adds a login plugin's own result reports to the server login callbacks.
 */
package unnamed;

import java.util.Map;

/**
 * What a login plugin reports (the provider's data, or a failure with a state code), besides the
 * server login result.
 */
public interface LoginCallback extends LoginListener {

    void onSuccess(int loginPluginId, Map data);

    void onFailed(int loginPluginId, int stateCode, String message);

    /**
     * Forwards to onFailed, so an implementation only has to supply onFailed.
     */
    default void onFailure(int loginPluginId, int stateCode, String message) {
        onFailed(loginPluginId, stateCode, message);
    }
}
