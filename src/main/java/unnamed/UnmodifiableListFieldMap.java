/*
 * A sorted map that, when made immutable, wraps list values in unmodifiable views for keys whose
 * zze() is true. It does this for both the array entries and the overflow entries before the base
 * class freezes the map.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqe;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UnmodifiableListFieldMap extends SmallSortedMap2 {

	public UnmodifiableListFieldMap() {
		super(null);
	}

	@Override
	public final void makeImmutable() {
		// Wrapping is skipped if the map is already immutable, so lists are not wrapped twice;
		// super.makeImmutable still runs either way.
		if(!isImmutable()) {
			for(int i = 0; i < this.getEntryCount(); ++i) {
				Map.Entry entry = this.getEntry(i);
				if(((zzqe)((MapEntryWrapper)entry).key()).zze()) {
					entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
				}
			}

			Iterator overflowIterator = ((Iterable)this.overflowIterable()).iterator();

			while(overflowIterator.hasNext()) {
				Map.Entry overflowEntry = (Map.Entry)overflowIterator.next();
				if(((zzqe)overflowEntry.getKey()).zze()) {
					overflowEntry.setValue(Collections.unmodifiableList((List)overflowEntry.getValue()));
				}
			}
		}

		super.makeImmutable();
	}
}
