/*
 * TemplatePresenter calls onTemplatesLoaded from its background task after every load or change,
 * so implementations receive the list off the UI thread.
 */
package unnamed;

import java.util.List;

/**
 * Callbacks of TemplatePresenter to the watermark templates screen.
 */
public interface TemplateListener {
    void onTemplatesLoaded(List overlayItems);

    void onItemsLoaded(List items);

    void onItemsChanged(List items);

    void onMediaInfoLoaded(MediaInfo info);
}
