/*
 * Single-method callback that takes a value and an ht continuation and returns an Object.
 */
package unnamed;

public interface Emitter {
    Object emit(Object value, ht continuation);
}
