/*
 * Base for frame filters built around a zzags config. Subclasses decide support and limits, and
 * matches combines the two checks.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzags;
import com.google.android.gms.internal.ads.zzes;

public abstract class BufferFilter {
    public final zzags config;

    public BufferFilter(zzags config) {
        this.config = config;
    }

    public abstract boolean isSupported(zzes frame);

    public abstract boolean isWithinLimit(zzes frame, long j);

    /**
     * isWithinLimit is only called when isSupported returns true, so subclasses may assume support
     * there.
     */
    public final boolean matches(zzes frame, long j) {
        return isSupported(frame) && isWithinLimit(frame, j);
    }
}
