/*
 * Connects the compress screen to FfmpegExecutor and HistoryRecorder through the public app and
 * view fields.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

/**
 * Probes the input off the UI thread and stores finished results in the history table.
 */
public class CompressPresenterImpl implements CompressPresenter {
    public VKApp app;
    public CompressView view;

    public CompressPresenterImpl(VKApp app, CompressView view) {
        this.app = app;
        this.view = view;
    }

    @Override
    public void loadMediaInfo(String path) {
        // The view callback runs inside the background runnable, so it is invoked on the thread
        // runInBackground uses, and info may be null.
        ThreadUtils.runInBackground(() -> view.onMediaInfoLoaded(FfmpegExecutor.getMediaInfo(path)));
    }

    @Override
    public void saveRecord(HistoryRecord record) {
        // Each call creates a new HistoryRecorder on the app's database.
        new HistoryRecorder(app, app.getDatabase()).record(record);
    }
}
