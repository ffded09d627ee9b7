/*
 * Sets a new password for account, proven by the captcha code in captchaJson.
 */
package unnamed;

public interface IResetPasswordPresenter {

    /**
     * captchaJson holds captchaType (EMAIL or SMS) and captchaData, the code sent to the account.
     */
    void resetPassword(String account, String password, String captchaJson);
}
