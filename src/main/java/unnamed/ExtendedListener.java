/*
 * Adds no methods; it only gives BaseCallback another type name.
 */
package unnamed;

public interface ExtendedListener extends BaseCallback {
}
