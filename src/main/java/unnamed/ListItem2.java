/*
 * Splits a row's view type across getViewType and getItemType.
 */
package unnamed;

/**
 * A row of the libs' CommonRecycleViewAdapter. Its view type is read under two names; an item
 * overrides one of them.
 */
public interface ListItem2 {
    /**
     * Override getViewType or getItemType; otherwise the two defaults recurse endlessly.
     */
    default int getViewType() {
        return getItemType();
    }

    default int getItemType() {
        return getViewType();
    }
}
