/*
 * WechatLogin calls onFailed with code 7 when the WeChat app is missing.
 */
package unnamed;

/**
 * Result of opening a WeChat official account / mini program: only failures are reported.
 */
public interface WxOpenCallback {
    void onFailed(int pluginId, int stateCode, String message);
}
