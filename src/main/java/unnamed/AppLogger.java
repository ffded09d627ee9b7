/*
 * Holds a logging tag; getLogger takes it from a class's simple name, so a nested class gets only
 * its own name.
 */
package unnamed;

/**
 * Per-class logger handle, tagged with the class's simple name.
 */
public class AppLogger {
    public final String tag;

    public AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger getLogger(Class<?> clazz) {
        return new AppLogger(clazz.getSimpleName());
    }
}
