/*
 * Each field copies the int id of the R.color entry of the same name. Only ids are held here, and
 * no colours are resolved.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class ColorIds3 {
    /**
     * Seven numbered card backgrounds, 1 to 7. There is no array of them, so code that picks one
     * by number must name the field itself.
     */
    public static final int card_background_1 = R.color.card_background_1;
    public static final int card_background_2 = R.color.card_background_2;
    public static final int card_background_3 = R.color.card_background_3;
    public static final int card_background_4 = R.color.card_background_4;
    public static final int card_background_5 = R.color.card_background_5;
    public static final int card_background_6 = R.color.card_background_6;
    public static final int card_background_7 = R.color.card_background_7;
    public static final int pill_background = R.color.pill_background;
    public static final int vip_off_background = R.color.vip_off_background;
    public static final int vip_on_background = R.color.vip_on_background;

    /**
     * The private constructor keeps other classes from creating instances of this constants-only
     * class.
     */
    private ColorIds3() {
    }
}
