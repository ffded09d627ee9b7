/*
 * Single-method contract that maps a string key to an object.
 */
package unnamed;

public interface StringLookup {

  Object lookup(String key);

}
