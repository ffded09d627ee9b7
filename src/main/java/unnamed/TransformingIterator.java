/*
 * Wraps another iterator and maps each element through transform as it is returned. hasNext and
 * remove go straight to the wrapped iterator, so a removal acts on its source.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Iterator;

public abstract class TransformingIterator implements Iterator {

  public final Iterator delegate;

  public TransformingIterator(Iterator it) {
    this.delegate = (Iterator) Preconditions.checkNotNull(it);
  }

  @Override
  public final boolean hasNext() {
    return this.delegate.hasNext();
  }

  @Override
  public final Object next() {
    return transform(this.delegate.next());
  }

  @Override
  public final void remove() {
    this.delegate.remove();
  }

  public abstract Object transform(Object obj);

}
