/*
 * Holds three int constants assigned in a static block, two of them taken from the generated R
 * animation resource IDs.
 */
package unnamed;

import com.garrolix.videokit.android.R;

public abstract class AttrIds {
    public static final int ATTR_COLOR;

    static {
        ATTR_COLOR = 2130772033;
        ATTR_SIZE = R.anim.folder_panel_in;
        ATTR_STYLE = R.anim.folder_panel_out;
    }

    public static final int ATTR_SIZE;
    public static final int ATTR_STYLE;

}
