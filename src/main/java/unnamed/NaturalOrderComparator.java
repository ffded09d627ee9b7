/*
 * Shared comparator that defers to the first argument's compareTo. A non-Comparable first argument
 * throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator
{
    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    @Override
    public final int compare(final Object o, final Object o2) {
        return ((Comparable)o).compareTo(o2);
    }
}
