/*
 * Live view of the elements present in both backing sets; only references to the two sets are
 * stored, so later changes to either set show through. Membership, containsAll and isEmpty query
 * both sets directly, while size walks the first set and counts the entries that the second also
 * contains.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgxv;
import com.google.android.gms.internal.ads.zzgya;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/** View of an intersection of two sets. */
public final class IntersectionSet extends zzgxv {
    public final Set first;
    public final Set second;

    /**
     * Creates a new view of the intersection of the two sets.
     *
     * @param set1 The first set.
     * @param set2 The second set.
     */
    public IntersectionSet(Set set1, Set set2) {
        super(null);
        this.first = set1;
        this.second = set2;
    }

    @Override
    public final int a() {
        return 0;
    }

    @Override
    public final int b() {
        return Math.min(c(first), c(second));
    }

    @Override
    public final boolean contains(Object elem) {
        return first.contains(elem) && second.contains(elem);
    }

    @Override
    public final boolean containsAll(Collection<?> elems) {
        return first.containsAll(elems) && second.containsAll(elems);
    }

    @Override
    public final boolean isEmpty() {
        // Empty exactly when the sets share no element, so no count is needed; for example, {1,2}
        // and {3} give true.
        return Collections.disjoint(second, first);
    }

    @Override
    public final int size() {
        int n = 0;
        for (Object elem : first) {
            if (second.contains(elem)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public final zzgya iterator() {
        final Set sourceSet = first;
        final Set filterSet = second;
        // Hands this view to the iterator, with first as the set to walk and second as the filter.
        return new SetIterator(this, sourceSet, filterSet);
    }
}
