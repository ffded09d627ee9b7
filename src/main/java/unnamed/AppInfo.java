/*
 * Reads the platform's HTTP user agent; null when that property is unset.
 */
package unnamed;

public abstract class AppInfo {

    /**
     * The system's default HTTP user agent.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
