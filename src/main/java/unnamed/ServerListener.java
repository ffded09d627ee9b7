/*
 * Callbacks for the file server: started, with its port, or stopped.
 */
package unnamed;

/**
 * Hears the file server start on a port, or stop.
 */
public interface ServerListener {
    void onServerStarted(int port);

    void onServerStopped();
}
