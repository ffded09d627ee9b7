/*
 * Callback that receives a failure as plugin id, state code and message.
 */
package unnamed;

public interface MethodCallback {

    void onFailure(int pluginId, int stateCode, String message);
}
