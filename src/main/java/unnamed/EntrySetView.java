/*
 * Presents the entries of a DelegatingMap as a set view. Membership is decided by zzguk.a against
 * the delegate's entry set, iteration is handed to an EntryIterator2 over the same map, and
 * removal drops the entry's key through the map's owner.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzguk;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class EntrySetView extends EntrySetBase {

    public final DelegatingMap map;

    public EntrySetView(DelegatingMap map) {
        Objects.requireNonNull(map);
        this.map = map;
    }

    @Override
    public final Map map() {
        return map;
    }

    @Override
    public final boolean contains(Object o) {

        return zzguk.a(map.delegate.entrySet(), o);

    }

    @Override
    public final Iterator iterator() {

        return new EntryIterator2(map);
    }

    @Override
    public final boolean remove(Object o) {


        // The cast below is reached only after contains accepted the object; anything it rejects
        // returns false and leaves the map untouched.
        if (!contains(o)) {
            return false;
        }

        Map.Entry entry = (Map.Entry) o;
        Objects.requireNonNull(entry);
        Object key = entry.getKey();
        map.owner.removeKey(key);
        return true;
    }
}
