/*
 * Subclasses TTCustomController without overriding anything, so every privacy answer is the base
 * class's; it only keeps the Context it was given.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * The app's privacy switches for the Pangle SDK; the SDK's defaults are kept.
 */
public class AdCustomController extends TTCustomController {
    public final Context context;

    public AdCustomController(Context context) {
        this.context = context;
    }
}
