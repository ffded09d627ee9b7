/*
 * Holds twelve R.menu ids as static constants. Some are renamed into camel case, for example
 * audioTracks for audio_tracks, and the rest keep their resource names.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class MenuRes {
    /**
     * Each value is read from R when this class is initialised.
     */
    public static final int audio_mix = R.menu.audio_mix;
    public static final int audioTracks = R.menu.audio_tracks;
    public static final int md5ChangeMenu = R.menu.md5_change_menu;
    public static final int menu_add = R.menu.menu_add;
    public static final int menu_main = R.menu.menu_main;
    public static final int menu_video_merge = R.menu.menu_video_merge;
    public static final int menu_watermark_templates = R.menu.menu_watermark_templates;
    public static final int records = R.menu.records;
    public static final int subtitleMenu = R.menu.subtitle_menu;
    public static final int transcode = R.menu.transcode;
    public static final int vk__menu_video_album = R.menu.vk__menu_video_album;
    public static final int watermark_add = R.menu.watermark_add;

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private MenuRes() {
    }
}
