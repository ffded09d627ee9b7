/*
 * Subclasses define resolve, which maps one Object argument to one Object result.
 */
package unnamed;

/** An operation that resolves to one value for the given argument. */
public abstract class ResolvableOperation {
    public abstract Object resolve(Object obj);
}
