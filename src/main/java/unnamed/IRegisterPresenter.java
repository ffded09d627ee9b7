/*
 * Registers account with password, proven by the captcha answer in captchaJson.
 */
package unnamed;

public interface IRegisterPresenter {

    /**
     * captchaJson holds captchaType (EMAIL or SMS) and captchaData, the code sent to the account.
     */
    void register(String account, String password, String captchaJson);
}
