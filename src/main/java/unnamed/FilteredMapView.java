/*
 * Presents a map of lists as a zzgvc view that hides null keys. Lookups with a null key give null
 * or false. size and isEmpty leave out a null-keyed entry whenever the base class reports one. The
 * key and entry sets are built by zzgxw.zzb from the backing map's own sets with mapping
 * functions.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgvc;
import com.google.android.gms.internal.ads.zzgxw;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FilteredMapView extends zzgvc {
    public final Map delegate;

    public FilteredMapView(Map map) {
        this.delegate = map;
    }

    @Override
    public final Map a() {
        return this.delegate;
    }

    @Override
    public final boolean containsKey(Object obj) {
        return obj != null && super.containsKey(obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        return super.b(obj);
    }

    @Override
    public final Set entrySet() {
        return zzgxw.zzb(this.delegate.entrySet(), EntryValueMapper.INSTANCE);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && super.c(obj);
    }

    @Override
    public final Object get(Object obj) {
        if (obj == null) {
            return null;
        }
        // The value is cast to List, so a non-list value stored under a key makes get throw
        // ClassCastException.
        return (List) this.delegate.get(obj);
    }

    @Override
    public final int hashCode() {
        return super.d();
    }

    @Override
    public final boolean isEmpty() {
        if (this.delegate.isEmpty()) {
            return true;
        }
        // A lone null key counts as empty. A base size of 1 with a null key gives isEmpty true and
        // size 1 - 1 = 0.
        return super.size() == 1 && super.containsKey(null);
    }

    @Override
    public final Set keySet() {
        return zzgxw.zzb(this.delegate.keySet(), KeyMapper.INSTANCE);
    }

    @Override
    public final int size() {
        return super.size() - (super.containsKey(null) ? 1 : 0);
    }

    @Override
    public final Object zzb() {
        return this.delegate;
    }
}
