/*
 * Static helpers that wrap a CoroutineScope2 in a DirectFlow, or in a BufferedFlow with fixed
 * extra arguments.
 */
package unnamed;

public abstract class FlowBuilderKt {
    public static final Flow createDirect(CoroutineScope2 scope) {
        return new DirectFlow(scope);
    }

    public static final Flow createBuffered(CoroutineScope2 scope) {
        return new BufferedFlow(scope, null, 0, null, 14, null);
    }
}
