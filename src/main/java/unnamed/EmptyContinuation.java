/*
 * A shared continuation that reports EmptyCoroutineContext.INSTANCE as its context and ignores
 * whatever result resumeWith receives.
 */
package unnamed;

public final class EmptyContinuation implements Continuation<Object> {
	public static final EmptyContinuation INSTANCE = new EmptyContinuation();
	public static final ElementContext CONTEXT = EmptyCoroutineContext.INSTANCE;

	@Override
	public ElementContext getContext() {
		return CONTEXT;
	}

	@Override
	public void resumeWith(Object result) {
	}
}
