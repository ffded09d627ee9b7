/*
 * Constants for the animation resources, so code can name them without the R class. The move_down,
 * move_up, slide_down and slide_up ids each also appear under a camel-case name with the same
 * value, so either name gives the same animation.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class AnimIds {
    public static final int anim_out = R.anim.anim_out;
    public static final int logo_fade = R.anim.logo_fade;
    public static final int move_down = R.anim.move_down;
    public static final int move_up = R.anim.move_up;
    public static final int moveDown = R.anim.move_down;
    public static final int moveUp = R.anim.move_up;
    public static final int slide_down = R.anim.slide_down;
    public static final int slide_up = R.anim.slide_up;
    public static final int slideDown = R.anim.slide_down;
    public static final int slideUp = R.anim.slide_up;

    /**
     * Holds only static constants; the private constructor keeps it from being instantiated.
     */
    private AnimIds() {
    }
}
