/*
 * Fold step that returns the boolean accumulator unchanged and ignores each element, so a fold
 * started from FALSE stays FALSE.
 */
package unnamed;

public final class ContextBooleanFold extends Lambda implements CoroutineScope2 {
    public static final ContextBooleanFold instance = new ContextBooleanFold();

    public final Boolean foldBoolean(boolean x, ElementContext.ContextElement element) {
        return x;
    }

    public ContextBooleanFold() {
        super(2);
    }

    @Override
    public Object invoke(Object acc, Object element) {
        return foldBoolean((boolean) acc, (ElementContext.ContextElement) element);
    }
}
