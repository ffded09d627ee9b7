/*
 * Base callback for HttpClient.download with empty defaults, so a subclass only has to implement
 * onSuccess.
 */
package unnamed;

/**
 * Progress and result of HttpClient.download, delivered on the main thread. onError hands on to
 * onFailure, so a subclass overrides either one.
 */
public abstract class DownloadListener<T> {

    public void onStart(long totalSize) {
    }

    public void onProgress(long downloadedSize, long totalSize) {
    }

    public abstract void onSuccess(T file);

    /**
     * Overriding onError without calling super means onFailure is never reached.
     */
    public void onError(int code, String msg, T file) {
        onFailure(code, msg, file);
    }

    public void onFailure(int code, String msg, T file) {
    }
}
