/*
 * Sets how a window's layout params treat the display cutout.
 */
package unnamed;

import android.view.WindowManager;

public abstract class DisplayCutoutCompat {
    /**
     * The layoutInDisplayCutoutMode field exists from Android API level 28.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}
