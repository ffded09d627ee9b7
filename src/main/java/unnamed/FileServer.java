/*
 * Keeps at most one FileServerHandler running. A new root and port replace the running handler,
 * and onComplete stops it. The start path and onComplete both lock the FileServer instance, so a
 * start and a stop never overlap.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * The Wi-Fi file server: onFileReady(root, port) serves the root folder through FileServerHandler,
 * onComplete stops it. Starting runs off the calling thread; the listener hears the result.
 */
public class FileServer implements FileCallback {
    public Context context;
    public ServerListener listener;
    public FileServerHandler handler = null;

    public FileServer(Context context, ServerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFileReady(File root, int port) {
        new Thread(() -> {
            // Locking the same monitor as the synchronized onComplete means a stop cannot run
            // while a handler is being swapped.
            synchronized (FileServer.this) {
                if (handler != null) {
                    handler.stop();
                }
                handler = new FileServerHandler(context, port, root);
                try {
                    // The true flag makes NanoHTTPD run its listening thread as a daemon, so the
                    // server does not keep the process alive.
                    handler.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed start the field is cleared, so a later onComplete does not stop
                    // a handler that never started. The listener then hears onServerStopped
                    // instead of onServerStarted.
                    handler = null;
                    listener.onServerStopped();
                    return;
                }
            }
            // Called after the lock is released, so slow listener code cannot hold up onComplete.
            listener.onServerStarted(port);
        }).start();
    }

    @Override
    public synchronized void onComplete() {
        if (handler != null) {
            handler.stop();
            handler = null;
        }
    }
}
