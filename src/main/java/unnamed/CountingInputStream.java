/*
 * Wraps an input stream and adds up the bytes each read actually returns, so callers can compare
 * progress with a fixed limit through remaining.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends FilterInputStream {

    public long bytesRead;
    public final long limit;

    public CountingInputStream(InputStream inputStream, long limit) {
        super(inputStream);
        this.limit = limit;
    }

    /**
     * Reads are not capped at limit, so this becomes negative once more than limit bytes have been
     * read.
     */
    public final long remaining() {
        return this.limit - this.bytesRead;
    }

    @Override
    public final int read() throws IOException {
        int read = super.read();
        // -1 means end of stream and must not be counted as a byte.
        if (read != -1) {
            this.bytesRead++;
        }
        return read;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        if (read != -1) {
            this.bytesRead += (long) read;
        }
        return read;
    }
}
