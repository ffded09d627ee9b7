/*
 * All four entry points forward to ThreadPools2's executor, so they are interchangeable and work
 * posted through any of them shares one pool.
 */
package unnamed;

/**
 * Runs work on the shared background pool of ThreadPools2.
 */
public abstract class ThreadUtils {

    public static void execute(Runnable runnable) {
        ThreadPools2.getExecutor().execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }
}
