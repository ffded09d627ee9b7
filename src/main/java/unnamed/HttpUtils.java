/*
 * Delegates to HttpClient.send, which posts on a worker thread and answers on the main thread.
 */
package unnamed;

import java.util.Map;

/**
 * Posts params as JSON through HttpClient.
 */
public class HttpUtils {

    public static <T> void request(String url, Map<String, String> headers, Map<String, ?> params, JsonCallback<T> callback) {
        HttpClient.send(url, headers, params, callback);
    }
}
