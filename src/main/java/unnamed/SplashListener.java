/*
 * Splash ad callbacks for shown, dismissed, failed and error, each carrying the network's code.
 */
package unnamed;

/**
 * Events of a splash ad, each with the network's code.
 */
public interface SplashListener {
    void onShown(int code);

    void onDismissed(int code);

    void onFailed(int code);

    void onError(int code);
}
