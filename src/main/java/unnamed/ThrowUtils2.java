/*
 * Throws an IOException with the given message from a method with no throws clause: the exception
 * is caught and rethrown through sneakyThrow, whose generic cast lets a checked exception leave
 * undeclared.
 */
package unnamed;

import java.io.IOException;

public final class ThrowUtils2 {

    public static void throwIoException(String message) {
        try {
            throw new IOException(message);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
