/*
 * saveRecord casts app to VKApp to reach its database, so app must be a VKApp or the save throws
 * ClassCastException. Each save uses a new HistoryRecorder.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

/**
 * Base of the presenters that export files: keeps the application and stores finished results in
 * the history table.
 */
public class BasePresenter {
    public BaseApplication app;

    public BasePresenter(BaseApplication app, Callback callback) {
        this.app = app;
    }

    public void saveRecord(ExportRecord record) {
        VKApp vkApp = (VKApp) app;
        new HistoryRecorder(vkApp, vkApp.getDatabase()).record(record);
    }
}
