/*
 * Runnable that delivers one stored load event to a listener.
 */
package unnamed;

import android.util.Pair;

import com.google.android.gms.internal.ads.zzwk;
import com.google.android.gms.internal.ads.zzwp;
import com.google.android.gms.internal.ads.zzwt;

public final class DeferredDispatch implements Runnable {
    public final DispatchTarget source;
    public final Pair pair;
    public final zzwk loadInfo;
    public final zzwp mediaLoadData;
    public final int code;

    /**
     * The pair must hold an Integer first and a zzwt second, because run casts both.
     */
    public DeferredDispatch(DispatchTarget source, Pair pair, zzwk loadInfo, zzwp mediaLoadData, int code) {
        this.source = source;
        this.pair = pair;
        this.loadInfo = loadInfo;
        this.mediaLoadData = mediaLoadData;
        this.code = code;
    }

    @Override
    public final void run() {
        Pair pair = this.pair;
        // The listener is fetched from source.host at run time, not at construction. Unboxing
        // pair.first throws a NullPointerException if it is null.
        this.source.host.listener().zzai(((Integer) pair.first).intValue(), (zzwt) pair.second, this.loadInfo, this.mediaLoadData, this.code);
    }
}
