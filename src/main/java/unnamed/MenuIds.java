/*
 * Gathers five R.menu ids as static constants under this class's name.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class MenuIds {
    public static final int account_center = R.menu.account_center;
    public static final int concatenation = R.menu.concatenation;
    public static final int menu_material_library = R.menu.menu_material_library;
    public static final int menu_pay_vip = R.menu.menu_pay_vip;
    public static final int menu_push_message = R.menu.menu_push_message;

    /**
     * Private, so the class is never instantiated; it only holds constants.
     */
    private MenuIds() {
    }
}
