/*
 * Shared singleton comparator that reverses natural order by calling compareTo on the second
 * argument with the first; null arguments throw NullPointerException.
 */
package unnamed;

import java.util.Comparator;
import java.util.Objects;

public final class ReverseComparableComparator implements Comparator
{
    public static final ReverseComparableComparator INSTANCE = new ReverseComparableComparator();

    public int compareReversed(final Comparable $this$compareReversed, final Comparable other) {
        Objects.requireNonNull($this$compareReversed);
        Objects.requireNonNull(other);
        return other.compareTo($this$compareReversed);
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return this.compareReversed((Comparable)o1, (Comparable)o2);
    }

    @Override
    public final Comparator reversed() {
        // Returns the natural-order singleton instead of wrapping this comparator.
        return NaturalOrderComparator.INSTANCE;
    }
}
