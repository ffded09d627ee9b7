/*
 * Returns two fixed user agent strings: one identifies Chrome on an Android phone, the other
 * Chrome on 64-bit Windows.
 */
package unnamed;

/**
 * User agents the online detect screen loads pages with: a mobile browser by default, a desktop
 * browser as the alternative.
 */
public class UserAgents {
    public static String getDefaultUserAgent() {
        return "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    }

    public static String getAlternateUserAgent() {
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    }
}
