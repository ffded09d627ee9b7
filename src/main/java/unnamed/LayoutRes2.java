/*
 * Mirrors layout ids from the generated R class as constants, each equal to its R.layout field, so
 * either can be used where a layout resource id is expected.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class LayoutRes2 {
    public static final int activity_crop_image = R.layout.activity_crop_image;
    public static final int activity_media_player = R.layout.activity_media_player;
    public static final int activity_pick_specify_ext_file = R.layout.activity_pick_specify_ext_file;
    public static final int activity_web_file_server = R.layout.activity_web_file_server;
    public static final int activity_web_view = R.layout.activity_web_view;
    public static final int dialog_time_picker = R.layout.dialog_time_picker;
    public static final int dialog_wheel = R.layout.dialog_wheel;
    public static final int item_pick_file = R.layout.item_pick_file;
    public static final int item_pick_folder = R.layout.item_pick_folder;

    /**
     * Private so the class is never instantiated.
     */
    private LayoutRes2() {
    }
}
