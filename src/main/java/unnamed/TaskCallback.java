/*
 * Callback contract with a no-argument cleanup hook and a hook that receives a gms Task.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TaskCallback {

    void onCleanup();

    void onTaskComplete(Task task);
}
