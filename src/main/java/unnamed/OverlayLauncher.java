/*
 * zza calls zzt.zzb() and then opens the ad overlay through zzn.zza. It passes the context, the
 * AdOverlayInfoParcel obtained from overlayInfoSupplier, true, and provider.b(). Any exception
 * thrown during the launch is caught inside zza. zzb returns the listener given at construction.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzn;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzcfb;
import com.google.android.gms.internal.ads.zzdcj;
import com.google.android.gms.internal.ads.zzdmt;
import com.google.android.gms.internal.ads.zzemk;
import com.google.android.gms.internal.ads.zzfjk;

/**
 * Uses a {@link zzcfb} to show ad overlays.
 */
public final class OverlayLauncher implements zzdmt {
  public final zzcfb overlayInfoSupplier;
  /**
   * Returned by zzb; this is the constructor's listener, not the zzdcj listener argument of zza.
   */
  public final zzfjk listener;
  public final zzemk provider;

  public OverlayLauncher(zzemk provider,
                  zzcfb overlayInfoSupplier,
                  zzfjk listener) {
    this.overlayInfoSupplier = overlayInfoSupplier;
    this.listener = listener;
    this.provider = provider;
  }

  @Override
  public final void zza(boolean autoPlay, Context context, zzdcj listener) {
    try {
      zzt.zzb();

      // If the supplier yields a value that is not an AdOverlayInfoParcel, the cast throws a
      // ClassCastException, which the catch below absorbs.
      zzn.zza(context, (AdOverlayInfoParcel) this.overlayInfoSupplier.get(), true, this.provider.b());
    } catch (Exception exception) {
    }
  }

  @Override
  public final zzfjk zzb() {
    return this.listener;
  }
}
