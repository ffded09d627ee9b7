/*
 * Forwards IResetPasswordPresenter.resetPassword to resetPasswordLogin with the same three
 * arguments, so an implementer supplies only resetPasswordLogin.
 */
package unnamed;

/**
 * The password reset as ResetPasswordLoginPresenter implements it.
 */
public interface ResetPasswordLoginContract extends IResetPasswordPresenter {

    void resetPasswordLogin(String username, String password, String captchaData);

    @Override
    default void resetPassword(String account, String password, String captchaJson) {
        resetPasswordLogin(account, password, captchaJson);
    }
}
