/*
 * Clears a system property, swallowing any failure, and returns the same constant either way.
 */
package unnamed;

public abstract class SystemProperties {
    public static String clearSystemProperty(String key) {
        try {
            System.clearProperty(key);
        } catch (Throwable e) {
        }

        return "";
    }
}
