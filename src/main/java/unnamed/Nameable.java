/*
 * Combines BaseEntry and BaseCallback and adds a name accessor.
 */
package unnamed;

public abstract interface Nameable extends BaseEntry, BaseCallback {
    String getName();
}
