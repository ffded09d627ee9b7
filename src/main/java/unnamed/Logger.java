/*
 * Sends messages to android.util.Log under a fixed tag, with a switch that silences the instance.
 * The factories tag it with a class's simple name or a given string.
 */
package unnamed;

import android.util.Log;

/**
 * Per-class logger over android.util.Log, tagged with the class's simple name.
 */
public class Logger {
    public final String tag;
    /**
     * On by default; when false, d, i and e write nothing.
     */
    public boolean enabled = true;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static Logger forClass(Class<?> clazz) {
        return getLogger(clazz);
    }

    /**
     * Same as getLogger, but with logging switched on or off from the start.
     */
    public static Logger createLogger(Class<?> clazz, boolean enabled) {
        Logger logger = getLogger(clazz);
        logger.setEnabled(enabled);
        return logger;
    }

    public static Logger get(String tag) {
        return new Logger(tag);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void d(Object msg) {
        if (enabled) {
            // A Throwable is logged both as the message text and with its stack trace; any other
            // object is logged by its text only.
            Log.d(tag, text(msg), msg instanceof Throwable ? (Throwable) msg : null);
        }
    }

    public void i(Object msg) {
        if (enabled) {
            // Unlike d and e, this never passes a Throwable, so no stack trace is logged.
            Log.i(tag, text(msg));
        }
    }

    public void e(Object msg) {
        if (enabled) {
            Log.e(tag, text(msg), msg instanceof Throwable ? (Throwable) msg : null);
        }
    }

    public static String text(Object msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        return String.valueOf(msg);
    }
}
