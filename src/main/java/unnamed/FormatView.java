/*
 * Screen side of the format template flow: FormatPresenterImpl calls these from its background
 * tasks with extension lists, formats and codec items, and after every save or delete.
 */
package unnamed;

import com.garrolix.videokit.entity.Format;
import com.garrolix.videokit.entity.FormatItem;

import java.util.List;

/**
 * Callbacks of FormatPresenter to the format template screen.
 */
public interface FormatView {
    /**
     * A format was saved or deleted; the screen reloads the formats of its extension.
     */
    void onRefresh();

    void onTemplatesEmpty(List<String> url);

    void showExtensions(List<String> extensions);

    void showFormats(List<Format> formats);

    void showAudioCodecs(List<FormatItem> items);

    void showVideoCodecs(List<FormatItem> items);
}
