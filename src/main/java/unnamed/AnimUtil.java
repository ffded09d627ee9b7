/*
 * Runs a short sideways shake on a view.
 */
package unnamed;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Small view animations.
 */
public class AnimUtil {

    /**
     * Shakes the view sideways to point at an input that needs attention.
     */
    public static void shake(View view) {
        // The offset is 10 dp turned into pixels by the screen density; at density 3 that is 30
        // px.
        TranslateAnimation animation = new TranslateAnimation(0, 10 * view.getResources().getDisplayMetrics().density, 0, 0);
        animation.setDuration(500);
        // CycleInterpolator(5) swings the 500 ms run back and forth five times, about 100 ms per
        // cycle.
        animation.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(animation);
    }
}
