/*
 * Extends ArityBase with one accessor that returns an integer arity.
 */
package unnamed;

public interface ArityProvider extends ArityBase {
    int getArity();

}
