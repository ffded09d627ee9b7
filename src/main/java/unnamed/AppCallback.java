/*
 * Lets a presenter end the screen with an error, given as text or as a string resource id, or
 * report that permissions were granted.
 */
package unnamed;

/**
 * What a screen offers the presenters that report to it.
 */
public interface AppCallback {
    void showErrorDialogAndExit(String msg);

    void showErrorDialogAndExit(int resId);

    void onPermissionSuccess();
}
