/*
 * Pairs a status code with its body stream; call close when done so the stream is released.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;

/**
 * One HTTP answer: its status code and body stream. Closing it closes the body.
 */
public class DataSource implements Closeable {
    public final int code;
    public final Body body;

    public DataSource(int code, InputStream body) {
        this.code = code;
        this.body = new Body(body);
    }

    /**
     * Only 2xx counts, e.g. 204 is a success, while 301 and 404 are not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Body getBody() {
        return body;
    }

    @Override
    public void close() {
        // Closes the one stream that byteStream hands out, so any read still in progress ends
        // here.
        IoUtils.closeQuietly(body.stream);
    }

    public static class Body {
        public final InputStream stream;

        public Body(InputStream stream) {
            this.stream = stream;
        }

        /**
         * Returns the same stream every time, not a new one, so the body can be read only once.
         */
        public InputStream byteStream() {
            return stream;
        }
    }
}
