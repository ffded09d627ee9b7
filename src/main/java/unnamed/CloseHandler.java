package unnamed;

import com.google.android.gms.internal.ads.zzbkw;
import com.google.android.gms.internal.ads.zzbov;
import com.google.android.gms.internal.ads.zzcjz;

import java.util.Map;

public final class CloseHandler implements zzbov {
  @Override
  public final void zza(Object obj, Map map) {
    zzbkw callback = ((zzcjz) obj).zzar();
    if (callback != null) {
      callback.zza();
    }
  }
}
