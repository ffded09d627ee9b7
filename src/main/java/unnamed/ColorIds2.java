/*
 * Each field copies the int id of the R.color entry of the same name. Only ids are held here, and
 * no colours are resolved.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class ColorIds2 {
    public static final int a = R.color.a;
    public static final int b = R.color.b;
    public static final int border_normal = R.color.border_normal;
    public static final int c = R.color.c;
    public static final int divider = R.color.divider;
    public static final int e = R.color.e;
    /**
     * This points at the same R entry as ColorIds.item_selected, so both fields hold the same id.
     */
    public static final int item_selected = R.color.item_selected;
    public static final int normal_text = R.color.normal_text;
    public static final int score_mall_text = R.color.score_mall_text;
    public static final int text_normal = R.color.text_normal;
    public static final int text_success = R.color.text_success;
    public static final int vip_highlight = R.color.vip_highlight;
    public static final int vip_text = R.color.vip_text;

    /**
     * The private constructor keeps other classes from creating instances of this constants-only
     * class.
     */
    private ColorIds2() {
    }
}
