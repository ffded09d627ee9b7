/*
 * Holds layout ids as literal int constants, plus two dimension ids taken from the generated
 * R.dimen class.
 */
package unnamed;

import com.garrolix.videokit.android.R;

public abstract class LayoutIds3 {

    public static final int itemLayoutId = 2131166172;
    public static final int headerLayoutId = 2131166176;
    public static final int footerLayoutId = 2131166192;
    public static final int emptyLayoutId = 2131166193;

    public static final int icon_size = R.dimen.icon_size;
    public static final int itemSpacing = R.dimen.itemSpacing;
}
