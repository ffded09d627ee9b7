/*
 * Relays zzqi events to the zzti target held in the host's SessionHolder. Most handlers act only
 * while this callback is the one host.f() returns, so events from a callback the host no longer
 * returns are dropped. Most also need a holder from host.g(). zze instead decrements the counter
 * from zzte.e() before any check.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.zzfk;
import com.google.android.gms.internal.ads.zzms;
import com.google.android.gms.internal.ads.zzqi;
import com.google.android.gms.internal.ads.zzqk;
import com.google.android.gms.internal.ads.zzqt;
import com.google.android.gms.internal.ads.zzrl;
import com.google.android.gms.internal.ads.zzro;
import com.google.android.gms.internal.ads.zzte;
import com.google.android.gms.internal.ads.zzti;

import java.util.Objects;

public final class ReleaseCallback implements zzqi {
    public final zzqt trackConfig;
    public final zzte host;

    public ReleaseCallback(zzte host, zzqt trackConfig, byte[] bArr) {
        Objects.requireNonNull(host);
        this.host = host;
        this.trackConfig = trackConfig;
    }

    @Override
    public final void zzb() {
        zzte host = this.host;
        if (this == host.f()) {
            // The listener is fetched only when host.k() is true, and it may be null.
            if (host.g() != null && host.k()) {
                zzti target = ((SessionHolder) host.g()).target;
                zzms listener = zzti.R0(target);
                if (listener != null) {
                    listener.zza();
                }
            }
        }
    }

    @Override
    public final void zza(long j) {
        zzte host = this.host;
        if (this == host.f() && host.g() != null) {
            zzti target = ((SessionHolder) host.g()).target;
            target.Q0(true);
            target.T0().zzd(j);
        }
    }

    @Override
    public final void zzd() {
        zzte host = this.host;
        if (this == host.f() && host.g() != null) {
            long j = -9223372036854775807L;
            // When host.h().j() is -1, no per-unit value is computed and j keeps its initial
            // value. Otherwise zze is divided by j() using integer division, and the result goes
            // with host.i().zzi() to zzfk.zzr.
            if (host.h().j() != -1) {
                long j2 = host.h().k().zze / host.h().j();
                zzqk params = host.i();
                j = zzfk.zzr(j2, params.zzi());
            }
            long startTime = host.l();
            // Elapsed time is measured on the elapsedRealtime clock from host.l(), so host.l() has
            // to come from that same clock.
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            zzro g = host.g();
            int size = host.h().k().zze;
            ((SessionHolder) g).target.T0().zze(size, zzfk.zzp(j), elapsed);
        }
    }

    @Override
    public final void zze() {
        // The counter drops on every call, even when no holder is present.
        zzte.e().getAndDecrement();
        zzte host = this.host;
        if (host.g() != null) {
            zzqt config = this.trackConfig;
            zzrl trackInfo = new zzrl(config.zza, config.zzb, config.zzc, false, false, config.zze);
            ((SessionHolder) host.g()).target.T0().zzl(trackInfo);
        }
    }

    @Override
    public final void zzc() {
        zzte host = this.host;
        if (this == host.f()) {
            host.j(true);
        }
    }
}
