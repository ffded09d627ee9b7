/*
 * Listener extending BaseListener with a retry notification and an integer status change callback.
 */
package unnamed;

public interface StatusListener extends BaseListener {

    void onRetry();

    void onStatusChanged(int status);

}
