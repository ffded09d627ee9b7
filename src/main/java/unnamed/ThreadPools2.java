/*
 * Lazily creates one shared cached thread pool and one Handler on the main looper, each guarded by
 * a null check, then a second check inside a lock on the class. execute submits a Runnable to that
 * pool.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadPools2 {
	public static ExecutorService executor;

	public static Handler mainHandler;

	public static ExecutorService getExecutor() {
		if (executor == null) {
			synchronized (ThreadPools2.class) {
				if (executor == null) {
					// A cached pool starts threads on demand and reuses idle ones, so submitted
					// tasks are not queued behind one another.
					executor = Executors.newCachedThreadPool();
				}
			}
		}

		return executor;
	}

	public static Handler getMainHandler() {
		if (mainHandler == null) {
			synchronized (ThreadPools2.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}

		return mainHandler;
	}

	public static void execute(Runnable runnable) {
		ExecutorService exe = ThreadPools2.getExecutor();
		if (exe != null)
			exe.submit(runnable);
	}

}
