/*
 * Each load calls the listener from inside the runnable handed to ThreadUtils.runInBackground, so
 * the listener cannot assume the main thread. addRecord does its write on the caller's thread.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the tool screens: probes media in the background and reports it to the screen, and
 * writes exported files to the history.
 */
public class AudioMixLoader implements HistoryManager {
    public VKApp app;
    public ActivityListener listener;

    public AudioMixLoader(VKApp app, ActivityListener listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void loadMedia(String path) {
        ThreadUtils.runInBackground(() -> listener.onMediaInfoLoaded(FfmpegExecutor.getMediaInfo(path)));
    }

    @Override
    public void loadFiles(List<String> paths) {
        ThreadUtils.runInBackground(() -> {
            // Infos are gathered in path order and delivered in one call after every path is
            // probed, so the list has the same size and order as paths.
            List<MediaInfo> infos = new ArrayList<>();
            for (String path : paths) {
                infos.add(FfmpegExecutor.getMediaInfo(path));
            }
            listener.onMediaInfoListLoaded(infos);
        });
    }

    @Override
    public void loadFormats() {
        ThreadUtils.runInBackground(() -> listener.onFormatsLoaded(new FormatDao(app.getDatabase()).getAllFormats()));
    }

    @Override
    public void addRecord(ExportRecord record) {
        // A new HistoryRecorder on the app database is made for every record.
        new HistoryRecorder(app, app.getDatabase()).record(record);
    }
}
