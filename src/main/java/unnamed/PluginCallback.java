/*
 * Adapts LoginCallback's generic onSuccess and onFailed into plugin-named calls. An implementer
 * writes only onPluginResult and onLoginFailed, and the default methods forward each event with
 * the same plugin id.
 */
package unnamed;

import java.util.Map;

/**
 * A LoginCallback that takes a plugin's data in onPluginResult and its failures in onLoginFailed.
 */
public interface PluginCallback extends LoginCallback {

    void onPluginResult(int loginPluginId, Map<String, Object> data);

    void onLoginFailed(int loginPluginId, int stateCode, String message);

    /**
     * The raw Map is passed on as Map<String, Object> without a check, so a non-String key fails
     * with ClassCastException only where a key is later read as a String.
     */
    @Override
    @SuppressWarnings("unchecked")
    default void onSuccess(int loginPluginId, Map data) {
        onPluginResult(loginPluginId, data);
    }

    @Override
    default void onFailed(int loginPluginId, int stateCode, String message) {
        onLoginFailed(loginPluginId, stateCode, message);
    }
}
