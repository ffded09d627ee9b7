/*
 * Provides a shared main-thread Executor and a factory for background pools sized from the CPU
 * count.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    public static final ThreadPools INSTANCE = new ThreadPools();
    /** The number of cores available. */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 cores this gives 5 core threads and a maximum of 9.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public final Executor mainExecutor = new MainThreadExecutor();

    /** The Executor that executes on the main UI thread. */
    public static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable runnable) {
            // Each call creates a Handler on the main looper and posts, so runnables run later in
            // posting order, even when called from the main thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainExecutor;
    }

    /**
     * Creates a new background ExecutorService whose core threads may time out.
     */
    public static ExecutorService newBackgroundExecutorService() {
        // With this unbounded queue, tasks wait once all core threads are busy, so the pool does
        // not grow past the core size.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(ThreadPools.CORE_POOL_SIZE, ThreadPools.MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Idle core threads end after the one-second keep-alive, so an unused pool drops to zero
        // threads.
        ThreadPools.setCoreThreadTimeOut(executorService, true);
        return executorService;
    }

    public static void setCoreThreadTimeOut(ThreadPoolExecutor executor, boolean allow) {
        executor.allowCoreThreadTimeOut(allow);
    }
}
