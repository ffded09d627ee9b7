package unnamed;

import com.google.android.gms.ads.internal.client.zzdj;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzebw;

import java.util.Objects;

/** Callback that ignores the reported error. */
public final class IgnoringRewardedCallback extends zzdj {

  /**
   * The argument is only null-checked, never stored or called.
   */
  public IgnoringRewardedCallback(zzebw loadAdCallback) {
    Objects.requireNonNull(loadAdCallback);
  }

  /**
   * Errors reported here are dropped, so callers see no failure signal.
   */
  @Override
  public final void zze(zze adError) {
    // This intentionally does nothing.
  }
}
