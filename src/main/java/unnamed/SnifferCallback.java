/*
 * Receives VideoSniffer's results: loaded or cleared resource lists, each video found, and errors
 * along with the failing media.
 */
package unnamed;

import java.util.List;

/**
 * Callbacks of VideoSniffer to the online detect screen.
 */
public interface SnifferCallback {
    void onResourcesLoaded(List resources);

    void onSnifferError(MediaInfo mediaInfo);

    void onVideoFound(VideoItem item);

    void onResourcesCleared(List resources);
}
