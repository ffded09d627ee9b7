/*
 * Runs one history load per execute call. A new HistoryRecorder on the app's database loads all
 * records inside a background task, and onListReady is called in that same task, so the callback
 * runs on the task's thread.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

/**
 * Loads the history in the background and hands it, newest first, to the screen.
 */
public class RecordLoader implements Callback2 {
    public VKApp app;
    public ListCallback2 callback;

    public RecordLoader(VKApp app, ListCallback2 callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void execute() {
        ThreadUtils.runInBackground(() -> callback.onListReady(new HistoryRecorder(app, app.getDatabase()).loadAll()));
    }
}
