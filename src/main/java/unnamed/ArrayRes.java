/*
 * Constants for two array resources, the media type items and the selected item menu, readable
 * without the R class.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class ArrayRes {
    public static final int fila_media_type_items = R.array.fila_media_type_items;
    public static final int fila_selected_item_menu = R.array.fila_selected_item_menu;

    private ArrayRes() {
    }
}
