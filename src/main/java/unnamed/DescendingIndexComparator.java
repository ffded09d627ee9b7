/*
 * Comparator, shared through INSTANCE, that orders zzv objects by their zzj field from highest to
 * lowest.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzv;

import java.util.Comparator;

public final class DescendingIndexComparator implements Comparator {
    public static final DescendingIndexComparator INSTANCE = new DescendingIndexComparator();

    @Override
    public final int compare(Object first, Object second) {
        zzv right = (zzv) second;
        zzv left = (zzv) first;
        // Subtracting the first argument from the second reverses the natural order: zzj values 5
        // and 2 give 2 - 5 = -3, so 5 sorts first.
        return right.zzj - left.zzj;
    }
}
