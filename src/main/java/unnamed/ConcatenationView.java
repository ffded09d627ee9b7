/*
 * Screen-side callbacks for concatenation; ConcatenationPresenterImpl reports only through
 * onMediaInfosLoaded, once per request.
 */
package unnamed;

import java.util.List;

/**
 * Callbacks of ConcatenationPresenter to the concatenation screen.
 */
public interface ConcatenationView {
    void onListLoaded(List list);

    /**
     * The infos of the files that could be probed, in the requested order; empty when none could.
     */
    void onMediaInfosLoaded(List<MediaInfo> infos);

    void onMediaInfoLoaded(MediaInfo info);
}
