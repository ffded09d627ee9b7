/*
 * Carries a tag derived from a class's simple name.
 */
package unnamed;

/**
 * Tag logger handle, named after its class.
 */
public class Logger2 {
    public final String tag;

    public Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 getLogger(Class<?> clazz) {
        return new Logger2(clazz.getSimpleName());
    }

    /**
     * Same as getLogger.
     */
    public static Logger2 d(Class<?> clazz) {
        return getLogger(clazz);
    }
}
