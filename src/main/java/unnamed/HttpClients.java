/*
 * One HttpClient shared by every caller; getClient returns the same instance each time.
 */
package unnamed;

/**
 * Holds the shared HttpClient instance.
 */
public class HttpClients {
    public static final HttpClient CLIENT = new HttpClient();

    public static HttpClient getClient() {
        return CLIENT;
    }
}
