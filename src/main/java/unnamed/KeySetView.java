/*
 * A key-set view over a map whose values are collections, kept in step with a BaseMultimap's total
 * size. Reads, equality and hashing delegate to the backing map's key set. Iteration wraps the
 * entry-set iterator, and clear works through that same iterator.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgwf;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class KeySetView extends AbstractMultimapView {
    public final BaseMultimap multimap;

    public KeySetView(BaseMultimap multimap2, Map map) {
        super(map);
        Objects.requireNonNull(multimap2);
        this.multimap = multimap2;
    }

    @Override
    public final void clear() {
        zzgwf.b(iterator());
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || this.map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override
    public final Iterator iterator() {
        Iterator it = this.map.entrySet().iterator();
        return new KeySetIteratorWrapper(this, it);
    }

    @Override
    public final boolean remove(Object obj) {
        // The size is read before clear because clearing empties the collection. The multimap's
        // total drops by that count, and true is returned only if the removed key held at least
        // one value.
        Collection collection = (Collection) this.map.remove(obj);
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            BaseMultimap multimap = this.multimap;
            multimap.setTotalSize(multimap.getTotalSize() - size);
            if (size > 0) {
                return true;
            }
        }
        return false;
    }
}
