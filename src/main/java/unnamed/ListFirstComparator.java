/*
 * Orders lists by their first elements, which must be SortableItem instances. An empty list makes
 * get(0) throw IndexOutOfBoundsException.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class ListFirstComparator implements Comparator{
    public static final ListFirstComparator INSTANCE = new ListFirstComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        List pairs1 = (List) o1;
        List pairs2 = (List) o2;
        return ((SortableItem) pairs1.get(0))
                .compareTo((SortableItem) pairs2.get(0));
    }
}
