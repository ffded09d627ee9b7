/*
 * Closes resources while swallowing errors and ignoring null.
 */
package unnamed;

public abstract class IoUtils {

    /**
     * Closes a stream, cursor or writer, ignoring null and any failure.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as closeQuietly.
     */
    public static void a(AutoCloseable closeable) {
        closeQuietly(closeable);
    }
}
