/*
 * Constants for document kinds, each holding an Android drawable resource id, so a kind can be
 * shown directly as an icon.
 */
package unnamed;

/**
 * Document kinds worked out from a file name. Each kind is the drawable shown for it (file rows
 * show resolveFileType() as their icon), so every resolved kind is above 0.
 */
public final class FileType {
    /**
     * FileGroup starts every group with this value, so groups of unknown kind show the agenda
     * drawable.
     */
    public static final int UNKNOWN = android.R.drawable.ic_menu_agenda;
    public static final int TXT = android.R.drawable.ic_menu_edit;
    public static final int PDF = android.R.drawable.ic_menu_view;
    public static final int PPT = android.R.drawable.ic_menu_slideshow;
    public static final int XLS = android.R.drawable.ic_menu_sort_by_size;
    public static final int DOC = android.R.drawable.ic_menu_info_details;
    public static final int IMAGE = android.R.drawable.ic_menu_gallery;
    public static final int VIDEO = android.R.drawable.ic_media_play;
    public static final int AUDIO = android.R.drawable.ic_lock_silent_mode_off;
}
