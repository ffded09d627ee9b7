/*
 * Marker interface that adds nothing to ExecutionContext.ContextElement; implementers simply count
 * as context elements.
 */
package unnamed;

public interface ExtendedCallback extends ExecutionContext.ContextElement
{
}
