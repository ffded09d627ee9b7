/*
 * Constant holder that cannot be instantiated, naming two layout resource ids; each is an id to
 * inflate, not a view.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class AdLayouts {
    public static final int nativeTemplate = R.layout.native_template;
    public static final int nativeTemplateAlt = R.layout.native_template_alt;

    private AdLayouts() {
    }
}
