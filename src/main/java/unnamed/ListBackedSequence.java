/*
 * Presents a zzdv list as a FixedSizeSequence. Its size is taken from the list when the sequence
 * is built, and items are read by index straight from the list.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzdv;

public final class ListBackedSequence extends FixedSizeSequence {
    public final zzdv list;

    public ListBackedSequence(final zzdv list, final int startIndex) {
        super(list.size(), startIndex);
        this.list = list;
    }

    @Override
    public final Object getItem(final int n) {
        return this.list.get(n);
    }
}
