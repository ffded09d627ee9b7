/*
 * Throws an IOException whose message is param1 followed by param2, from a method that declares no
 * checked exceptions.
 */
package unnamed;

import java.io.IOException;

public final class IoThrowHelper {
    public static void throwIoException(String param1, Object param2) {
        try {
            String errorMessage = new StringBuilder(param1)
                    .append(param2)
                    .toString();
            throw new IOException(errorMessage);
        } catch (Throwable thrown) {
            // rethrow throws its argument unchanged and never returns, so callers receive the
            // original IOException and this outer throw is never reached.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
