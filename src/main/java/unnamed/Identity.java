/*
 * Holds a static helper that returns its argument unchanged.
 */
package unnamed;

public abstract class Identity {

    public static Object identity(Object ipt) {
        return ipt;
    }
}
