/*
 * Gathers R.string ids as named int constants so that other code can refer to them through this
 * class. Each field holds exactly the id of the R.string entry with the same name. The fields are
 * in alphabetical order. Adding a string means defining the resource and adding a matching line
 * here, and renaming a resource means renaming its field too.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class StringRes2 {
    public static final int all_files = R.string.all_files;
    public static final int all_files_access_required = R.string.all_files_access_required;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int crop_image = R.string.crop_image;
    public static final int deep_search_unavailable = R.string.deep_search_unavailable;
    public static final int dialog_title = R.string.dialog_title;
    public static final int folder_file_count = R.string.folder_file_count;
    public static final int go_settings = R.string.go_settings;
    public static final int hour = R.string.hour;
    public static final int image_uri_empty = R.string.image_uri_empty;
    public static final int max_materials_reached = R.string.max_materials_reached;
    public static final int max_select_tips = R.string.max_select_tips;
    public static final int media_player = R.string.media_player;
    public static final int millisecond = R.string.millisecond;
    public static final int minute = R.string.minute;
    public static final int missing_parameter = R.string.missing_parameter;
    public static final int no_file_selected = R.string.no_file_selected;
    public static final int no_media_to_play = R.string.no_media_to_play;
    public static final int ok = R.string.ok;
    public static final int payment_pending = R.string.payment_pending;
    public static final int payment_success = R.string.payment_success;
    public static final int permission_denied_message = R.string.permission_denied_message;
    public static final int permission_settings_message = R.string.permission_settings_message;
    public static final int permission_storage_message = R.string.permission_storage_message;
    public static final int permission_storage_title = R.string.permission_storage_title;
    public static final int permission_title = R.string.permission_title;
    public static final int pick_file_title = R.string.pick_file_title;
    public static final int searching = R.string.searching;
    public static final int second = R.string.second;
    public static final int server_stopped = R.string.server_stopped;
    public static final int settings_error_message = R.string.settings_error_message;
    public static final int settings_error_title = R.string.settings_error_title;
    public static final int time_picker_title = R.string.time_picker_title;
    public static final int web_file_server = R.string.web_file_server;
    public static final int wheel_title = R.string.wheel_title;
    public static final int wifi_unavailable = R.string.wifi_unavailable;

    /**
     * The private constructor keeps the class from being instantiated; it holds only constants.
     */
    private StringRes2() {
    }
}
