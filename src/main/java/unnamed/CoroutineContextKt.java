/*
 * Helpers that combine coroutine contexts and find undispatched callers. merge, plusSafe and
 * newCoroutineContext each test contexts with containsCoroutineName. That test folds with
 * ContextBooleanFold from FALSE, and that step only ever returns its accumulator, so the test is
 * false and the plain plus path is taken. newCoroutineContext then adds the default dispatcher
 * when no interceptor is present. updateUndispatchedCompletion uses findUndispatchedCaller to walk
 * caller frames and saves thread context on the coroutine it finds.
 */
package unnamed;

public abstract class CoroutineContextKt {
    public static final ElementContext merge(ElementContext $this$merge, ElementContext context, boolean replaceNames) {
        boolean leftCoroutineContext = containsCoroutineName($this$merge);
        boolean rightCoroutineContext = containsCoroutineName(context);
        if (!leftCoroutineContext && !rightCoroutineContext) {
            return $this$merge.plus(context);
        } else {
            final ObjectHolder holder = new ObjectHolder();
            holder.value = context;
            // Rebuilds the left context element by element onto the empty context, in fold order.
            ElementContext fold = (ElementContext) $this$merge.fold((Object) EmptyCoroutineContext.INSTANCE,
                    (coroutineContext, contextElement) -> ((ElementContext) coroutineContext).plus((ElementContext.ContextElement) contextElement));
            if (rightCoroutineContext) {
                // The right context is rebuilt the same way only when it reported a name, and it
                // is added after the left elements.
                holder.value = ((ElementContext) holder.value).fold(EmptyCoroutineContext.INSTANCE, ContextPlusFold.instance);
            }
            return fold.plus((ElementContext) holder.value);
        }
    }

    public static final String getCoroutineName(ElementContext coroutineContext) {
        return null;
    }

    public static final boolean containsCoroutineName(ElementContext coroutineContext) {
        return ((boolean) coroutineContext.fold(Boolean.FALSE, ContextBooleanFold.instance));
    }

    public static final ElementContext plusSafe(ElementContext $this$plusSafe, ElementContext context) {
        return !containsCoroutineName(context) ?
                ($this$plusSafe.plus(context)) :
                merge($this$plusSafe, context, false);
    }

    public static final ElementContext newCoroutineContext(CoroutineScope $this$newCoroutineContext, ElementContext context) {
        ElementContext combined = merge($this$newCoroutineContext.getCoroutineContext(),
                context, true);
        // Example: a merged context with no interceptor entry gets the default dispatcher added; a
        // context that is the default dispatcher itself, or already has an interceptor, is
        // returned as is.
        return combined != Dispatchers.getDefault() ? (combined.get(ContinuationInterceptor.KEY) == null ? combined.plus(Dispatchers.getDefault()) : combined) : combined;
    }

    /**
     * Checks only the callers of cont for UndispatchedCoroutine. A DispatchedCoroutine, whether at
     * the start or on the way, or the end of the chain yields null.
     */
    public static final UndispatchedCoroutine findUndispatchedCaller(CoroutineStackFrame cont) {
        CoroutineStackFrame frame = cont;
        while (true) {
            if (!(frame instanceof DispatchedCoroutine)) {
                frame = frame.getCallerFrame();
                if (frame != null) {
                    if (frame instanceof UndispatchedCoroutine) {
                        break;
                    }
                    continue;
                }
            }

            frame = null;
            break;
        }

        return (UndispatchedCoroutine) frame;
    }

    public static final UndispatchedCoroutine updateUndispatchedCompletion(Continuation $this$updateUndispatchedCompletion, ElementContext context, Object oldValue) {
        UndispatchedCoroutine undispatchedCaller = null;
        // Searches only when the continuation is a stack frame and the context carries
        // UndispatchedMarker; otherwise it returns null and saves nothing.
        if ($this$updateUndispatchedCompletion instanceof CoroutineStackFrame && context.get(UndispatchedMarker.INSTANCE) != null) {
            undispatchedCaller = findUndispatchedCaller((CoroutineStackFrame) $this$updateUndispatchedCompletion);
            if (undispatchedCaller != null) {
                undispatchedCaller.saveThreadContext(context, oldValue);
            }
        }

        return undispatchedCaller;
    }
}
