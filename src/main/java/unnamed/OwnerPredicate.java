/*
 * Matches only OwnedListener instances whose owner equals the given owner. Any other zzbov object,
 * and null, does not match.
 */
package unnamed;

import com.google.android.gms.common.util.Predicate;
import com.google.android.gms.internal.ads.zzbov;

public final class OwnerPredicate implements Predicate {
    public final zzbov owner;

    public OwnerPredicate(zzbov owner) {
        this.owner = owner;
    }

    @Override // com.google.android.gms.common.util.Predicate
    public final boolean apply(Object obj) {
        // An argument that is not a zzbov fails this cast with ClassCastException.
        zzbov candidate = (zzbov) obj;
        if (candidate instanceof OwnedListener) {
            return ((OwnedListener) candidate).getOwner().equals(this.owner);
        }
        return false;
    }
}
