/*
 * Callbacks through which a FilePicker reports loaded media info and items.
 */
package unnamed;

import java.util.List;

/**
 * Callbacks of a FilePicker.
 */
public interface FilePickListener {
    void onMediaInfosLoaded(List infos);

    void onItemsLoaded(List items);

    void onMediaInfoLoaded(MediaInfo info);
}
