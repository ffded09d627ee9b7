/*
 * Reports the server login outcome to the caller.
 */
package unnamed;

/**
 * Result of a server login: the account, or an error message; loginPluginId tells which login.
 */
public interface LoginListener {

    void onLoginSuccess(int loginPluginId, AdConfig adConfig);

    void onLoginError(int loginPluginId, String errorMessage);
}
