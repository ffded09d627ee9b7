/*
 * Read-only ListIterator over the list that zzmq.a returns for the given zzmq, starting at the
 * given index. Movement and index queries pass straight to that inner iterator, while add, remove
 * and set each throw UnsupportedOperationException. next and previous cast each element to String,
 * so a non-String element throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzmq;

import java.util.ListIterator;

public final class LazyStringListIterator implements ListIterator {
    public final zzmq list;
    /**
     * Start position handed to listIterator; a value below 0 or above the list size makes the
     * constructor throw IndexOutOfBoundsException.
     */
    public final int index;
    public final ListIterator iter;

    public LazyStringListIterator(zzmq zzmqVar, int i) {
        this.list = zzmqVar;
        this.index = i;
        this.iter = zzmq.a(zzmqVar).listIterator(i);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.iter.hasNext();
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.iter.hasPrevious();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        return (String) this.iter.next();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.iter.nextIndex();
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        return (String) this.iter.previous();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.iter.previousIndex();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
