/*
 * Wraps a stream so that at most limit bytes can be read or skipped, counting remaining down as
 * bytes pass. available, read and skip all clamp to what remains. Once remaining reaches zero,
 * reads report end of stream without touching the wrapped stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
    public int remaining;

    public LimitedInputStream(InputStream in, int limit) {
        super(in);
        this.remaining = limit;
    }

    @Override
    public final int available() throws IOException {
        int available = super.available();
        return Math.min(available, this.remaining);
    }

    @Override
    public final int read() throws IOException {
        int result = this.remaining;
        result = result > 0 ? super.read() : -1;
        if (result >= 0) {
            this.remaining--;
        }
        return result;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int left = this.remaining;

        int read;
        if (left <= 0) {
            read = -1;
        } else {
            // Example: with remaining 10, a 64-byte request asks the wrapped stream for at most 10
            // bytes; reading 7 leaves 3.
            length = Math.min(length, left);
            read = super.read(buffer, offset, length);
            if (read >= 0) {
                this.remaining -= read;
            }
        }

        return read;
    }

    @Override
    public final long skip(long count) throws IOException {
        count = Math.min(count, (long) this.remaining);
        int skipped = (int) super.skip(count);
        if (skipped >= 0) {
            this.remaining -= skipped;
        }

        return (long) skipped;
    }
}
