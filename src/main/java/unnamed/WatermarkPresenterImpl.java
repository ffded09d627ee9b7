/*
 * load runs one background task that reports the templates first and then the probed media info,
 * both on the pool thread, so the listener always sees them in that order. videoPath is read when
 * the task runs, not when load is called, so a path set later but before the task starts is the
 * one probed. saveRecord writes on the calling thread through a new HistoryRecorder over the app
 * database.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

/**
 * Loads what the add watermark screen needs: the video's media info and the saved watermark
 * templates (TemplatePresenter's file); stores finished results in the history table.
 */
public class WatermarkPresenterImpl implements WatermarkPresenter {
    public VKApp app;
    public ItemListListener listener;
    public String videoPath = null;

    public WatermarkPresenterImpl(VKApp app, ItemListListener listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public void load() {
        ThreadUtils.runInBackground(() -> {
            listener.onOverlayItemsLoaded(TemplatePresenter.readTemplates(app));
            listener.onMediaInfoLoaded(FfmpegExecutor.getMediaInfo(videoPath));
        });
    }

    @Override
    public void saveRecord(ExportRecord record) {
        new HistoryRecorder(app, app.getDatabase()).record(record);
    }
}
