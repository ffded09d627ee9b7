/*
 * Shared two-argument fold step that adds each element to the accumulated context with plus; merge
 * uses it to rebuild a context onto the empty context.
 */
package unnamed;

public final class ContextPlusFold extends Lambda implements CoroutineScope2 {
    public static final ContextPlusFold instance;

    public final ElementContext plusElement(ElementContext acc, ElementContext.ContextElement element) {
        return acc.plus(element);
    }

    public ContextPlusFold() {
        super(2);
    }

    static {
        ContextPlusFold fold = new ContextPlusFold();
        instance = fold;
    }

    @Override
    public Object invoke(Object acc, Object element) {
        return this.plusElement((ElementContext) acc, (ElementContext.ContextElement) element);
    }
}
