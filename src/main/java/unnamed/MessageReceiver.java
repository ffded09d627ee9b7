package unnamed;

import android.os.Message;

/** Receives the messages a ForwardingHandler handles. */
public interface MessageReceiver {
    void onMessage(Message message);
}
