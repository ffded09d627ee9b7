/*
 * Callbacks through which AdWelcomePresenter drives the screen through the permission, startup
 * check, upgrade and fatal error outcomes, and reaches the hosting ad activity.
 */
package unnamed;

import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

/**
 * The welcome screen as AdWelcomePresenter drives it.
 */
public interface WelcomeView {

    AdAppCompatActivity getHostActivity();

    void onPermissionSuccess();

    void onCheckPassed();

    void showUpgradeDialog(String msg, String downloadUrl);

    void showErrorDialogAndExit(String msg);

    void finishView();
}
