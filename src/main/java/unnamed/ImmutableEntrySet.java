/*
 * Set view over entries in which a map answers contains and size, and a list supplies iteration
 * and array copying. The two must hold the same entries, or size and contains stop matching what
 * iteration yields.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzbx;
import com.google.android.gms.internal.play_billing.zzch;

import java.util.Iterator;

public final class ImmutableEntrySet extends zzbx {

	public final transient zzbt list;
	public final transient zzbw map;

	public ImmutableEntrySet(zzbw map, zzbt list) {
		this.map = map;
		this.list = list;
	}

	@Override
	public final int a(Object[] objArr, int i) {
		return this.list.a(objArr, i);
	}

	@Override
	public final boolean contains(Object object) {
		// Membership is a map lookup of the object and is true only for a non-null result, so the
		// list is never scanned.
		return this.map.get(object) != null;
	}

	@Override
	public final Iterator iterator() {
		return this.list.listIterator(0);
	}

	@Override
	public final int size() {
		return this.map.size();
	}

	@Override
	public final zzbt zzd() {
		return this.list;
	}

	@Override
	public final zzch zze_3() {
		return this.list.listIterator(0);
	}
}
