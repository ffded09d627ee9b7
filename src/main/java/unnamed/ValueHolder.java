/*
 * Two-method contract; what value clear leaves for getValue is up to each implementer.
 */
package unnamed;

/** Holds an int value that can be read and cleared. */
public interface ValueHolder {
    void clear();

    int getValue();
}
