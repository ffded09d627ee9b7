/*
 * Receives actions keyed by a string and index, overlay item additions and removals.
 */
package unnamed;

public interface ActionListener extends HistoryManager {
    void onActionAt(String str, int i);

    void onOverlayItemAdded(OverlayItem overlayItem);

    @Override
    void clear();

    void onOverlayItemRemoved(OverlayItem overlayItem);
}
