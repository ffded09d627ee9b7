/*
 * Sets up the zzaer seeker with a PacketTimestampSearcher for the given pid and adjuster, using
 * duration + 1 as an upper bound next to duration and inputLength as the input size; the reserved
 * argument is unused.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaem;
import com.google.android.gms.internal.ads.zzaer;
import com.google.android.gms.internal.ads.zzfh;

public final class TransportStreamSeeker extends zzaer {

    public TransportStreamSeeker(zzfh adjuster, long duration, long inputLength, int pid, int reserved) {
        super(new zzaem(), new PacketTimestampSearcher(pid, adjuster, 112800), duration, 0L, duration + 1, 0L, inputLength, 188L, 940);
    }
}
