/*
 * Posts runnables to one handler bound to the main looper, so delayed work runs on the UI thread
 * whatever thread posted it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after a delay.
 */
public class TaskScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, int delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
