/*
 * Iterable over two lists whose iterator hands a fresh iterator of each list to ZipIterator, so
 * every call to iterator starts both lists from the beginning. The zzhmg owner is only checked for
 * null and is not kept.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhmg;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ZippedIterable implements Iterable {
    @Override
    public final Iterator iterator() {
        return new ZipIterator(this.first.iterator(), this.second.iterator(), null);
    }
    public final List first;
    public final List second;

    public ZippedIterable(zzhmg owner, List firstList, List secondList) {
        this.first = firstList;
        this.second = secondList;
        Objects.requireNonNull(owner);
    }
}
