/*
 * Implementers should check success before reading data, since its meaning depends on it.
 */
package unnamed;

/**
 * Result of the web captcha: on success the captcha data to send with the request, else a reason.
 */
public interface CaptchaCallback {

    void onResult(boolean success, String data);
}
