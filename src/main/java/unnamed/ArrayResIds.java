/*
 * Constants for the string array resources of the tool screens, among them crop and plain ratio
 * names with their values, delete options, extract states, file actions, font sources, image
 * formats, record options, cover choices and watermark types. Each field copies its id from the R
 * class, so it stays equal to the generated id.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class ArrayResIds {
    public static final int crop_ratio_names = R.array.crop_ratio_names;
    public static final int crop_ratio_values = R.array.crop_ratio_values;
    public static final int delete_options = R.array.delete_options;
    public static final int extract_states = R.array.extract_states;
    public static final int file_actions = R.array.file_actions;
    public static final int font_sources = R.array.font_sources;
    public static final int imageFormats = R.array.imageFormats;
    public static final int ratio_names = R.array.ratio_names;
    public static final int ratio_values = R.array.ratio_values;
    public static final int records_opt = R.array.records_opt;
    public static final int vk_cover_select_dialog_items = R.array.vk_cover_select_dialog_items;
    public static final int watermark_types = R.array.watermark_types;

    /**
     * Holds only static constants; the private constructor keeps it from being instantiated.
     */
    private ArrayResIds() {
    }
}
