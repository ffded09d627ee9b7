/*
 * Holds a single layout resource id constant.
 */
package unnamed;

public abstract class LayoutIds2 {
    public static final int layoutId = 2130968580;
}
