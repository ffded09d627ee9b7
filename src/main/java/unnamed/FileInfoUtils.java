/*
 * Computes a file's MD5 digest by streaming the file in chunks and returns it as a hex string.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileInfoUtils {

    /**
     * The file's MD5 as lower-case hex, or null when it cannot be read.
     */
    public static String getFileInfo(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A 64 KB buffer is read at a time, so large files are hashed without being held in
            // memory.
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // The mask gives a value from 0 to 255, so each byte prints as exactly two hex
                // digits, e.g. byte -1 becomes "ff" and byte 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file ends here, and the caller gets null instead of an
            // exception.
            e.printStackTrace();
            return null;
        }
    }
}
