/*
 * Wraps an iterator over map entries. Entries whose value is a zzidx come back wrapped in an
 * EntryWrapper, and all others come back unchanged. hasNext and remove go straight to the wrapped
 * iterator.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzidx;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator {
    public final Iterator entries;

    public EntryIterator(Iterator iterator) {
        this.entries = iterator;
    }

    @Override
    public final boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public final Object next() {
        Object next = entries.next();
        Map.Entry entry = (Map.Entry) next;
        return entry.getValue() instanceof zzidx ? new EntryWrapper(entry, null) : next;
    }

    @Override
    public final void remove() {
        entries.remove();
    }
}
