/*
 * Upload listener with a progress hook. onResult forwards to onComplete, so implementations write
 * onComplete and callers may use either name.
 */
package unnamed;

/**
 * Progress and outcome of a file upload to cloud storage: success with the object key and its
 * access URL, or false with nulls.
 */
public interface CosUploadCallback {

    void onComplete(boolean success, String key, String url);

    void onProgress(long totalSize, long completedSize);

    default void onResult(boolean success, String key, String url) {
        onComplete(success, key, url);
    }
}
