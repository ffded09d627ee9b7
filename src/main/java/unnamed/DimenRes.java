/*
 * Holds a second set of dimension resource ids, copied from the generated R class when the class
 * loads. Like DimenIds, it has only constants and cannot be instantiated.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class DimenRes {
    public static final int common_recycle_view_spacing = R.dimen.common_recycle_view_spacing;
    public static final int common_thumb_size = R.dimen.common_thumb_size;
    public static final int file_preview_size = R.dimen.file_preview_size;
    public static final int photo_thumb_size = R.dimen.photo_thumb_size;
    /**
     * preview_size, file_preview_size, photo_thumb_size and common_thumb_size are four separate
     * resources, so changing one size does not change the others.
     */
    public static final int preview_size = R.dimen.preview_size;
    public static final int selectedSpacing = R.dimen.selectedSpacing;
    public static final int thumbnailSize = R.dimen.thumbnailSize;
    public static final int watermark_icon_size = R.dimen.watermark_icon_size;
    public static final int x3 = R.dimen.x3;

    /**
     * Private so that no instance can be made.
     */
    private DimenRes() {
    }
}
