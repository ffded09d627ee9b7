/*
 * Pairs a frame owner with two arrays of equal length, one for locals and one for handlers, both
 * sized at construction.
 */
package unnamed;

public final class StackFrame
{
    public final ElementContext frameOwner;
    public final Object[] locals;
    public final ExtendedCallback[] handlers;

    public StackFrame(ElementContext owner, int size)
    {
        this.frameOwner = owner;
        this.locals = new Object[size];
        this.handlers = new ExtendedCallback[size];
    }

    public final void popHandler(ElementContext node)
    {
        ExtendedCallback[] handlers = this.handlers;
        // With size 0 the index is -1 and the method does nothing.
        int i = handlers.length - 1;
        if(i >= 0)
        {
            ExtendedCallback lastHandler = handlers[i];
            throw null;
        }
    }
}
