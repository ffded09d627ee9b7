/*
 * Computes a value on the first getValue call and caches it, using Uninitialized.INSTANCE as the
 * not-yet-computed marker; toString never triggers the computation.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements Lazy, Serializable {
    public Object value;
    public Action initializer;

    public LazyValue(Action initializer) {
        this.initializer = initializer;
        this.value = Uninitialized.INSTANCE;
    }
    
    public boolean isInitialized() {
        return value != Uninitialized.INSTANCE;
    }
    
    @Override
    public Object getValue() {
        if (value == Uninitialized.INSTANCE) {
            this.value = this.initializer.invoke();
            // Dropping the initializer after one use releases whatever it references; later calls
            // return the cached value.
            this.initializer = null;
        }
        return this.value;
    }
    
    @Override
    public String toString() {
        return isInitialized() ?    String.valueOf(getValue())
                               :    "Lazy value not initialized yet.";
    }
}
