/*
 * Receives a password reset's outcome: success, or an error code and message.
 */
package unnamed;

public interface ResetPasswordLoginView {

    void onResetPasswordLoginSuccess();

    void onResetPasswordLoginFailed(int code, String message);
}
