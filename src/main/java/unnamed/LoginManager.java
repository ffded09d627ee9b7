/*
 * Sends callers to the account login screen through AccountManager.
 */
package unnamed;

import android.app.Activity;

/**
 * Opens the login screen for the tools that need an account.
 */
public class LoginManager {
    /**
     * One shared instance that holds no state of its own.
     */
    public static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void showLogin(Activity activity) {
        AccountManager.getInstance().openLoginActivity(activity);
    }
}
