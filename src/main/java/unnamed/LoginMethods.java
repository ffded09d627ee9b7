/*
 * Declares one server login per provider. Each method takes what that provider yields, and
 * loginAnonymous takes nothing.
 */
package unnamed;

/**
 * The server logins, one per provider, each posting what the provider's SDK handed back.
 */
public interface LoginMethods {

    void loginWechat(String authCode);

    void loginQq(String authCode);

    void loginGoogle(String googleIdToken, String googleServerAuthCode);

    void loginFacebook(String facebookId, String facebookName, String facebookAvatar, String facebookGender, String facebookAccessToken);

    void loginPassword(String userName, String password, String authCode);

    void loginAnonymous();

    void loginHuawei(String token);

    void loginBytedance(String code, String anonymousOpenId);
}
