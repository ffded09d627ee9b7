/*
 * Abstract callback that receives one untyped result through handle.
 */
package unnamed;

public abstract class ResultCallback2 {
    public abstract void handle(Object result);
}
