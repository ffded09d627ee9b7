/*
 * Starts one background thread, on the first call to e(), that checks in an endless loop whether
 * the main thread still handles its messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Watchdog for a blocked main thread: a tick is posted to the main thread, and when it has not
 * run after BaseApplication.getAnrDurationMs(), the main thread's stack is reported through
 * AnalyticsManager.reportError as "anr".
 */
public abstract class AnrDetector {
    public static Thread watchdog = null;

    /**
     * Synchronized together with the null check, so repeated calls start only one watchdog.
     */
    public static synchronized void e() {
        if (watchdog != null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        watchdog = new Thread(() -> {
            while (true) {
                // A fresh array each round, so a late tick from an earlier round cannot mark this
                // round as run.
                final boolean[] ran = {false};
                main.post(() -> ran[0] = true);
                long wait = BaseApplication.getInstance().getAnrDurationMs();
                DeviceUtils.sleep(wait);
                if (!ran[0]) {
                    Throwable t = new Throwable("main thread blocked for " + wait + " ms");
                    // The main thread's current stack replaces the Throwable's own, so the report
                    // shows where the main thread is stuck.
                    t.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                    AnalyticsManager.getInstance().reportError(BaseApplication.getInstance(), "anr", t);
                    // After a report it waits in 100 ms steps until the tick runs, so one stall is
                    // reported only once.
                    while (!ran[0]) {
                        DeviceUtils.sleep(100);
                    }
                }
            }
        }, "anr-detector");
        // Daemon, so the endless loop does not keep the process alive.
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
