/*
 * Serializable mutable box for one object; toString gives "null" while value is null.
 */
package unnamed;

import java.io.Serializable;

public final class ObjectHolder implements Serializable {

    public Object value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
