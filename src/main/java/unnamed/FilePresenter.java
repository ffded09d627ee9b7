/*
 * Implements FilePicker by probing each path with FfmpegExecutor on a background thread and
 * handing the collected results to the listener in a single call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Probes picked files off the UI thread and hands the readable ones' MediaInfo to the listener,
 * in the order of the paths.
 */
public class FilePresenter implements FilePicker {
    public BaseApplication app;
    public FilePickListener listener;

    public FilePresenter(BaseApplication app, FilePickListener listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void loadMediaInfos(List<String> paths) {
        // Copying the list means a caller that changes its own list afterwards does not affect the
        // running task.
        List<String> copy = new ArrayList<>(paths);
        ThreadUtils.runInBackground(() -> {
            List<MediaInfo> infos = new ArrayList<>();
            for (String path : copy) {
                MediaInfo info = FfmpegExecutor.getMediaInfo(path);
                if (info != null) {
                    infos.add(info);
                }
            }
            // Called on the background thread, so the listener must switch threads itself for UI
            // work. Unreadable paths are dropped, so the list may be shorter than the input or
            // empty.
            listener.onMediaInfosLoaded(infos);
        });
    }
}
