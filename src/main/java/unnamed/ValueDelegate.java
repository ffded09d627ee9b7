/*
 * Indexed view whose getValue reads each value straight from the given IndexedSource through
 * valueAt; a null source is rejected after the superclass constructor has run.
 */
package unnamed;

import java.util.Objects;

public final class ValueDelegate extends AbstractIndexedView {

    public final IndexedSource delegate;

    public ValueDelegate(IndexedSource source) {
        super(source, null);
        Objects.requireNonNull(source);
        this.delegate = source;
    }

    @Override
    public final Object getValue(int index) {
        return this.delegate.valueAt(index);
    }
}
