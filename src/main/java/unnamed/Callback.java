/*
 * Listener with separate callbacks for events, error types, completion, media info, item list
 * loads and changes, and progress.
 */
package unnamed;

import java.util.List;

public interface Callback {

    void onEvent(ExportItem event);

    void onError(int type);

    void onDone();

    void onMediaInfoLoaded(MediaInfo mediaInfo);

    void onItemsLoaded(List items);

    void onItemsChanged(List items);

    void onProgress(ExportProgress progress);

}
