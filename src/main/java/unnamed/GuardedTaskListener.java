/*
 * Forwards a successful Task to an OnSuccessListener on the given executor until onCleanup clears
 * the listener; lock guards that field between the two methods.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class GuardedTaskListener implements TaskCallback {
    public final Executor executor;
    public OnSuccessListener listener;
    public final Object lock = new Object();

    public GuardedTaskListener(Executor executor, OnSuccessListener onSuccessListener) {
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    @Override
    public final void onCleanup() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onTaskComplete(Task task) {
        // Unsuccessful tasks are ignored. The null check runs under the lock, but the
        // SuccessNotifier is posted only after the lock is released.
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessNotifier(this, task));
        }
    }
}
