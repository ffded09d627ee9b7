/*
 * Android Handler bound to a given Looper that passes each message it handles on that looper's
 * thread to a MessageReceiver.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

public final class ForwardingHandler extends Handler {

    public final MessageReceiver messageHandler;

    public ForwardingHandler(MessageReceiver receiver, Looper looper) {
        super(looper);
        // A null receiver fails at construction rather than on the first message.
        Objects.requireNonNull(receiver);
        this.messageHandler = receiver;
    }

    @Override
    public final void handleMessage(Message message) {
        this.messageHandler.onMessage(message);
    }
}
