/*
 * Screen-side callbacks for compress: one probe result, several probe results, or a raw list.
 */
package unnamed;

import java.util.List;

/**
 * Callbacks of CompressPresenter to the compress screen.
 */
public interface CompressView {
    void onListLoaded(List list);

    void onMediaInfosLoaded(List<MediaInfo> infos);

    /**
     * info is null when the file could not be probed.
     */
    void onMediaInfoLoaded(MediaInfo info);
}
