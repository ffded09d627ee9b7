/*
 * Gathers layout resource ids as static int constants. Two get literal values in a static block,
 * and the rest are copied from the generated R.layout class.
 */
package unnamed;

import com.garrolix.videokit.android.R;

public abstract class LayoutIds {
    public static final int buttonLayout;
    public static final int dialogLayout;

    static {
        // Unlike the fields below, these two values do not follow changes to R.layout; they stay
        // as written.
        dialogLayout = 2130903053;
        buttonLayout = 2130903054;
    }

    public static final int activityCompress = R.layout.activity_compress;
    public static final int activityConcatenation = R.layout.activity_concatenation;
    public static final int activity_unify_kefu = R.layout.activity_unify_kefu;
    public static final int activity_unify_login = R.layout.activity_unify_login;
    public static final int itemConcatFooter = R.layout.item_concat_footer;
    public static final int itemConcatMedia = R.layout.item_concat_media;
    public static final int itemConcatSection = R.layout.item_concat_section;
}
