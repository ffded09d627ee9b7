/*
 * IOException carrying the ErrorCode that reset a stream.
 */
package unnamed;

import java.io.IOException;

public final class StreamResetException extends IOException {
    public final ErrorCode reason;

    public StreamResetException(ErrorCode errorCode) {
        // The message embeds the code's string form after "stream was reset: ".
        super("stream was reset: " + errorCode);
        this.reason = errorCode;
    }
}
