/*
 * Static pass-through for text that the code treats as encoded: each String method returns its
 * argument as it is, and init does nothing. The overloads taking a key only convert between bytes
 * and text as UTF-8.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Hook the code passes its scripts, commands and config text through. Every method returns its
 * input unchanged: the texts and assets are kept in plain text.
 */
public abstract class ScriptEncoder {

    public static void init(Context context) {
    }

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }

    public static String encrypt(String text) {
        return text;
    }

    public static String decrypt(String text) {
        return text;
    }

    public static String decodeLiteral(String text) {
        return text;
    }

    public static String decodeValue(String text) {
        return text;
    }

    /**
     * The bytes as UTF-8 text; the key is not used.
     */
    public static String encrypt(byte[] data, String key) {
        // Bytes that are not valid UTF-8 become U+FFFD, so decrypt(encrypt(b, k), k) returns b
        // only when b is valid UTF-8.
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The text's UTF-8 bytes; the key is not used.
     */
    public static byte[] decrypt(String text, String key) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
