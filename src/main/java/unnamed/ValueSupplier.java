/*
 * Marker subtype of Guava's raw Supplier that adds no methods.
 */
package unnamed;

import com.google.common.base.Supplier;

public interface ValueSupplier extends Supplier {
}
