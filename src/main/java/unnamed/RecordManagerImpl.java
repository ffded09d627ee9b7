/*
 * Adds each record through a new HistoryRecorder on the app's database; no recorder is kept
 * between calls.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

public class RecordManagerImpl implements RecordManager {
    public VKApp app;

    public RecordManagerImpl(VKApp app, Object view) {
        this.app = app;
    }

    @Override
    public void addRecord(ExportRecord record) {
        new HistoryRecorder(app, app.getDatabase()).record(record);
    }
}
