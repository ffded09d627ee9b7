/*
 * Abstract callback with one method that receives any object.
 */
package unnamed;

public abstract class ValueConsumer {
    public abstract void accept(Object obj);
}
