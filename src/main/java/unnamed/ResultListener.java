package unnamed;

/**
 * Receives a resulting file through onResult, or a failure message.
 */
public interface ResultListener {

    void onResult(FileItem file);
    void onError(String message);
}
