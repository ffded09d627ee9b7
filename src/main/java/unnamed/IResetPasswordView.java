/*
 * Default methods map the two ResetPasswordLoginView callbacks onto this view's own success and
 * failure methods, so a screen implements only onResetPasswordSuccess and onResetPasswordFailed.
 */
package unnamed;

/**
 * The reset password screen, which takes ResetPasswordLoginPresenter's results.
 */
public interface IResetPasswordView extends ResetPasswordLoginView {

    void onResetPasswordSuccess();

    void onResetPasswordFailed(int code, String message);

    @Override
    default void onResetPasswordLoginSuccess() {
        onResetPasswordSuccess();
    }

    @Override
    default void onResetPasswordLoginFailed(int code, String message) {
        onResetPasswordFailed(code, message);
    }
}
