/*
 * MD5 always gives 16 bytes, so each key is 32 hex characters and the same path always maps to the
 * same name.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * File names for cached thumbnails: the MD5 of the media path in hex.
 */
public final class CacheKeys {

    public static String forPath(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable the decimal hash code is used; it can be negative and two
            // paths may share it.
            return String.valueOf(path.hashCode());
        }
    }
}
