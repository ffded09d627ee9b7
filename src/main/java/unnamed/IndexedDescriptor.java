/*
 * Holds an index, a zzigg descriptor and two boolean flags, returned through the zzicr accessor
 * methods; instances sort by index.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzicr;
import com.google.android.gms.internal.ads.zzidi;
import com.google.android.gms.internal.ads.zzigg;
import com.google.android.gms.internal.ads.zzigh;

public final class IndexedDescriptor implements zzicr
{
    public final int index;
    public final zzigg descriptor;
    public final boolean primary;
    public final boolean optional;

    public IndexedDescriptor(final zzidi $this$null, final int index, final zzigg descriptor, final boolean primary, final boolean optional) {
        this.index = index;
        this.descriptor = descriptor;
        this.primary = primary;
        this.optional = optional;
    }

    /**
     * Sorts in ascending index order by subtracting the indexes; an argument that is not an
     * IndexedDescriptor throws ClassCastException.
     */
    public final int compareTo(final Object obj) {
        final IndexedDescriptor next = (IndexedDescriptor)obj;
        return this.index - next.index;
    }

    public final int zza() {
        return this.index;
    }

    public final zzigg zzb() {
        return this.descriptor;
    }

    public final zzigh zzc() {
        return this.descriptor.zza();
    }

    public final boolean zzd() {
        return this.primary;
    }

    public final boolean zze() {
        return this.optional;
    }
}
