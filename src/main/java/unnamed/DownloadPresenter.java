/*
 * One-method hook that takes an untyped list of extract-screen entries to start work on.
 */
package unnamed;

import java.util.List;

/**
 * Downloads or records the checked entries of the extract screen (VideoDownloadTask).
 */
public interface DownloadPresenter {
    void startDownloads(List items);
}
