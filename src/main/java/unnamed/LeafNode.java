/*
 * Node of a zzguz structure whose zza through zzd return the node itself unchanged, and whose zze
 * reports the size fixed at construction.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzguz;

import java.util.Comparator;

public final class LeafNode extends zzguz {
    public final int size;

    public LeafNode(int size) {
        super(null);
        this.size = size;
    }

    /**
     * Key, value and comparator are ignored, and no new node is built.
     */
    @Override
    public final zzguz zza(Object key, Object value, Comparator comparator) {
        return this;
    }

    @Override
    public final zzguz zzb(int first, int second) {
        return this;
    }

    @Override
    public final zzguz zzc(boolean first, boolean second) {
        return this;
    }

    @Override
    public final zzguz zzd(boolean first, boolean second) {
        return this;
    }

    /**
     * Constant for the node's lifetime, because size is final.
     */
    @Override
    public final int zze() {
        return this.size;
    }
}
