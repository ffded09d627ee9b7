/*
 * Holds drawable resource ids as constants read from the generated R class when the class loads:
 * three banners, two notification icons, a set of tool icons, marks and a placeholder. Most
 * constants keep their resource's own name, so renaming a drawable needs the matching constant
 * renamed too.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class DrawableIds2 {
    /**
     * banner_1 to banner_3 are separate resources, so adding a fourth banner needs a new constant
     * here.
     */
    public static final int banner_1 = R.drawable.banner_1;
    public static final int banner_2 = R.drawable.banner_2;
    public static final int banner_3 = R.drawable.banner_3;
    /**
     * This camel-case constant maps to the snake-case resource completed_notification_icon, so
     * unlike most entries its name differs from the resource.
     */
    public static final int completedNotificationIcon = R.drawable.completed_notification_icon;
    public static final int ic_ad_web = R.drawable.ic_ad_web;
    /**
     * From here the constants are in alphabetical order of resource name, mixing tool icons with
     * ic_default_avatar and the mark icons.
     */
    public static final int ic_add_watermark = R.drawable.ic_add_watermark;
    public static final int ic_app_recommend = R.drawable.ic_app_recommend;
    public static final int ic_aspect_ratio = R.drawable.ic_aspect_ratio;
    public static final int ic_audio_mix = R.drawable.ic_audio_mix;
    public static final int ic_audio_tracks = R.drawable.ic_audio_tracks;
    public static final int ic_clip_duration = R.drawable.ic_clip_duration;
    public static final int ic_compress = R.drawable.ic_compress;
    public static final int ic_concat = R.drawable.ic_concat;
    public static final int ic_crop_view = R.drawable.ic_crop_view;
    /**
     * ic_default_avatar is a different resource from DrawableIds.default_avatar.
     */
    public static final int ic_default_avatar = R.drawable.ic_default_avatar;
    public static final int ic_flip = R.drawable.ic_flip;
    public static final int ic_live_recording = R.drawable.ic_live_recording;
    public static final int ic_make_m3u8 = R.drawable.ic_make_m3u8;
    public static final int ic_md5_update = R.drawable.ic_md5_update;
    public static final int ic_recommend_mark = R.drawable.ic_recommend_mark;
    public static final int ic_remove_watermark = R.drawable.ic_remove_watermark;
    public static final int ic_reverse = R.drawable.ic_reverse;
    public static final int ic_rotation = R.drawable.ic_rotation;
    public static final int ic_split = R.drawable.ic_split;
    public static final int ic_subtitle = R.drawable.ic_subtitle;
    public static final int ic_sync = R.drawable.ic_sync;
    public static final int ic_tempo = R.drawable.ic_tempo;
    public static final int ic_transcode = R.drawable.ic_transcode;
    public static final int ic_video_album = R.drawable.ic_video_album;
    public static final int ic_video_cover = R.drawable.ic_video_cover;
    public static final int ic_video_fade = R.drawable.ic_video_fade;
    public static final int ic_video_mix = R.drawable.ic_video_mix;
    public static final int ic_video_mosaic = R.drawable.ic_video_mosaic;
    public static final int ic_video_to_image = R.drawable.ic_video_to_image;
    public static final int ic_vip_mark = R.drawable.ic_vip_mark;
    public static final int image_placeholder = R.drawable.image_placeholder;
    /**
     * Maps to processing_notification_icon, the counterpart of completedNotificationIcon.
     */
    public static final int processingNotificationIcon = R.drawable.processing_notification_icon;

    private DrawableIds2() {
    }
}
