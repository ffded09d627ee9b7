/*
 * Defines a keyed context made of elements, with the default combining logic kept in static
 * helpers. Adding a context folds each of its elements into the left side. An added element
 * replaces any existing one with the same key, and an interceptor found in the result is moved to
 * the outermost position. A single element answers get, minusKey and fold using only its own key.
 */
package unnamed;

public interface ElementContext {

    Object fold(Object initial, CoroutineScope2 operation);

    ContextElement get(ContextKey key);

    ElementContext minusKey(ContextKey key);

    ElementContext plus(ElementContext context);

    abstract class ContextOps {

        public static ElementContext combineElement(ElementContext left, ContextElement element) {
            left.getClass();
            element.getClass();
            // Dropping the element's key first means a same-key element is replaced, not
            // duplicated; if nothing remains, the element alone is the result.
            ElementContext result = left.minusKey(element.getKey());
            EmptyCoroutineContext emptyCtx = EmptyCoroutineContext.b;
            if (result == emptyCtx) {
                return element;
            }
            ContinuationInterceptor.b interceptorKey = ContinuationInterceptor.E;
            ContinuationInterceptor t = (ContinuationInterceptor) result.get(interceptorKey);
            if (t == null) {
                return new CombinedContext(result, element);
            }
            ElementContext ctx = result.minusKey(interceptorKey);
            if (ctx == emptyCtx) {
                return new CombinedContext(element, t);
            }
            return new CombinedContext(new CombinedContext(ctx, element), t);
        }

        public static ElementContext plusContext(ElementContext ctx, ElementContext context) {
            context.getClass();
            if (context == EmptyCoroutineContext.b) {
                return ctx;
            }
            // fold starts from ctx and merges each element of context in turn, so of two same-key
            // elements the one folded later wins.
            return (ElementContext) context.fold(ctx,
                    (acc, element) -> combineElement((ElementContext) acc, (ContextElement) element));
        }
    }

    interface ContextElement extends ElementContext {

        ContextKey getKey();

        @Override
        ContextElement get(ContextKey key);

        abstract class ElementOps {

            public static Object foldElement(ContextElement contextElement, Object initial,
                                             CoroutineScope2 operation) {
                operation.getClass();
                return operation.invoke(initial, contextElement);
            }

            public static ContextElement getElementOrNull(ContextElement contextElement,
                                                          ContextKey key) {
                key.getClass();
                if (EqualityChecks.areEqual(contextElement.getKey(), key)) {
                    return contextElement;
                }
                return null;
            }

            public static ElementContext minusKeyElement(ContextElement contextElement, ContextKey key) {
                key.getClass();
                // Removing its own key leaves the empty context; any other key leaves the element
                // unchanged.
                if (EqualityChecks.areEqual(contextElement.getKey(), key)) {
                    return EmptyCoroutineContext.b;
                }
                return contextElement;
            }

            public static ElementContext plusElement(ContextElement contextElement, ElementContext context) {
                context.getClass();
                return ContextOps.plusContext(contextElement, context);
            }
        }
    }

    interface ContextKey {
    }
}
