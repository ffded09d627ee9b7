/*
 * Concatenates prefix, number and suffix into one message and throws it as an IOException; for
 * example ("bad byte ", 3, " here") throws "bad byte 3 here".
 */
package unnamed;

import java.io.IOException;

public final class IoErrors {
    public static void throwIoException(String prefix, int number, Object suffix) throws IOException {
        String message = new StringBuilder(prefix)
                .append(number)
                .append(suffix)
                .toString();
        throw new IOException(message);
    }
}
