/*
 * List iterator over a TrackedList's items. It checks for concurrent modification before every
 * operation, then forwards to the list iterator held in TrackedIterator. Adding through it also
 * updates the owner's tracker.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class OwnedListIterator extends TrackedIterator implements ListIterator {

    public final TrackedList owner;

    public OwnedListIterator(TrackedList owner) {
        super(owner);
        this.owner = Objects.requireNonNull(owner);
    }

    public OwnedListIterator(TrackedList owner, int index) {
        // The delegate starts at the given position, so the first nextIndex returns index.
        super(owner, ((List) owner.items).listIterator(index));
        this.owner = Objects.requireNonNull(owner);
    }


    @Override
    public final void add(Object obj) {
        TrackedList list = this.owner;
        // Emptiness is read before the insert because the list is never empty afterwards. Each add
        // raises the tracker's total size by one, but only an add to an empty list calls
        // addToTracker.
        boolean wasEmpty = list.isEmpty();
        this.checkForModification();
        ((ListIterator) this.delegateIterator).add(obj);
        list.tracker.setTotalSize(list.tracker.getTotalSize() + 1);
        if (wasEmpty) {
            list.addToTracker();
        }
    }

    @Override
    public final boolean hasPrevious() {
        this.checkForModification();
        return ((ListIterator) this.delegateIterator).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        this.checkForModification();
        return ((ListIterator) this.delegateIterator).nextIndex();
    }

    @Override
    public final Object previous() {
        this.checkForModification();
        return ((ListIterator) this.delegateIterator).previous();
    }

    @Override
    public final int previousIndex() {
        this.checkForModification();
        return ((ListIterator) this.delegateIterator).previousIndex();
    }

    @Override
    public final void set(Object obj) {
        // set leaves the size unchanged, so the tracker is not touched.
        this.checkForModification();
        ((ListIterator) this.delegateIterator).set(obj);
    }
}
