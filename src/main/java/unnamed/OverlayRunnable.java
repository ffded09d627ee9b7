/*
 * When run, calls zzt.zzb() and then zzn.zza with the result of host.a(), the stored
 * AdOverlayInfoParcel, true and null, in that order. The host must be non-null at construction;
 * the parcel is kept as given.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzn;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbwz;

import java.util.Objects;

public final class OverlayRunnable implements Runnable {

    public final zzbwz host;
    public final AdOverlayInfoParcel parcel;

    public OverlayRunnable(zzbwz source, AdOverlayInfoParcel parcel) {
        this.parcel = parcel;
        this.host = Objects.requireNonNull(source);
    }

    @Override
    public final void run() {
        zzt.zzb();
        zzn.zza(this.host.a(), this.parcel, true,null);
    }
}
