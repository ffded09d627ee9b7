/*
 * Declares its own compareTo over SortableItem; it does not extend java.lang.Comparable.
 */
package unnamed;

/** An item ordered against other items of its kind (ListFirstComparator). */
public interface SortableItem {
    int compareTo(SortableItem other);
}
