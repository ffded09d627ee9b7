/*
 * An immutable holder that pairs a zzv source with an integer mode and a string tag, all set once
 * in the constructor.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzv;

public final class TaskHandle {
    public final zzv source;
    public final int mode;
    public final String tag;

    public TaskHandle(zzv source, int mode, String tag) {
        this.source = source;
        // The mode argument is stored as given
        this.mode = mode;
        this.tag = tag;
    }
}
