/*
 * One of the two methods is called per load: showCategories when the server answers with success,
 * onError otherwise.
 */
package unnamed;

import java.util.List;

/**
 * Receives the materials of one type with their categories, or the failure.
 */
public interface MaterialCallback {
    void showCategories(List<MediaItem> materials, List<Category> categories);

    void onError(int code, String message);
}
