/*
 * Reports one failure with a plugin id, a state code and a message.
 */
package unnamed;

public interface OpenAppCallback {

    void onFailure(int pluginId, int stateCode, String message);
}
