/*
 * Holds one static method that throws UnsupportedOperationException whenever it is called.
 */
package unnamed;

public final class NonInstantiable {
    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }
}
