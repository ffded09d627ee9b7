/*
 * Splits a row's view type across getItemType and getLevel.
 */
package unnamed;

/**
 * A row of a CommonRecycleViewAdapter. Its view type is read under two names; an item overrides
 * one of them.
 */
public interface ListItem extends ListItem2 {
    /**
     * Override getItemType or getLevel; otherwise these two defaults call each other until the
     * stack overflows.
     */
    default int getItemType() {
        return getLevel();
    }

    default int getLevel() {
        return getItemType();
    }
}
