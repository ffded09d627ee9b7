/*
 * Probes each path in turn with FfmpegExecutor inside one background task, then hands the view the
 * combined list in a single call.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Probes the picked files off the UI thread and stores finished results in the history table.
 */
public class ConcatenationPresenterImpl implements ConcatenationPresenter {
    public VKApp app;
    public ConcatenationView view;

    public ConcatenationPresenterImpl(VKApp app, ConcatenationView view) {
        this.app = app;
        this.view = view;
    }

    @Override
    public void loadMediaInfos(List<String> paths) {
        ThreadUtils.runInBackground(() -> {
            List<MediaInfo> infos = new ArrayList<>();
            for (String path : paths) {
                MediaInfo info = FfmpegExecutor.getMediaInfo(path);
                // Files that cannot be probed are dropped, so positions need not line up with
                // paths; e.g. three paths with the second failing give two infos. An empty paths
                // list still produces one callback with an empty list.
                if (info != null) {
                    infos.add(info);
                }
            }
            view.onMediaInfosLoaded(infos);
        });
    }

    @Override
    public void saveRecord(HistoryRecord record) {
        // Each call creates a new HistoryRecorder on the app's database; nothing is cached between
        // calls.
        new HistoryRecorder(app, app.getDatabase()).record(record);
    }
}
