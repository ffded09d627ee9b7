/*
 * Holds drawable resource ids for avatars, payment marks, message and placeholder images as
 * constants taken from the generated R class. The private constructor stops instantiation.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class DrawableIds {
    /**
     * The constant named c holds the mall_product_placeholder drawable, so it must be found by
     * value, not by name.
     */
    public static final int c = R.drawable.mall_product_placeholder;
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int ic_alipay = R.drawable.ic_alipay;
    public static final int ic_google_play = R.drawable.ic_google_play;
    public static final int ic_message_default = R.drawable.ic_message_default;
    public static final int ic_wechat = R.drawable.ic_wechat;
    public static final int material_placeholder = R.drawable.material_placeholder;

    private DrawableIds() {
    }
}
