/*
 * Two int constants written as literals rather than read from R.
 */
package unnamed;

public abstract class DrawableResIds {
    public static final int backIcon = 2131231030;

    public static final int closeIcon = 2131231029;
}
