/*
 * Set of keys where membership and size come from the map, while iteration and array copying come
 * from the list. A key counts as present only when map.get returns non-null. Because size is read
 * from the map and elements from the list, the two must hold the same keys.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgvm;
import com.google.android.gms.internal.ads.zzgvp;
import com.google.android.gms.internal.ads.zzgvw;
import com.google.android.gms.internal.ads.zzgya;

import java.util.Iterator;

public final class MapKeySet extends zzgvw {
    public final transient zzgvp map;
    public final transient zzgvm list;

    public MapKeySet(zzgvp map, zzgvm list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.get(obj) != null;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final int g(Object[] objArr, int i) {
        return this.list.g(objArr, i);
    }

    /**
     * Starts at index 0 of the list, the same start that zza_3 uses.
     */
    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final zzgya zza_3() {
        return this.list.listIterator(0);
    }

    @Override
    public final zzgvm zze() {
        return this.list;
    }
}
