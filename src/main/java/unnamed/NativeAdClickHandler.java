/*
 * Bridges zzbkw calls to a zzdqv: zza sends a click on the stored ViewGroup only when the
 * content's map holds a non-null entry for at least one id in zzdpt.zza, zzb forwards touches with
 * no view, and zzc and zzd return its two JSON objects.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzbkw;
import com.google.android.gms.internal.ads.zzdpt;
import com.google.android.gms.internal.ads.zzdqv;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Forwards clicks and touches to the native ad content. */
public final class NativeAdClickHandler implements zzbkw {
  public final zzdqv adInternalContent;

  public final ViewGroup internalAd;

  public NativeAdClickHandler(zzdqv internalAdContent, ViewGroup internalAd) {

    this.adInternalContent = internalAdContent;
    this.internalAd = internalAd;
  }

  @Override
  public final void zza() {

    List<String> asset_ids = zzdpt.zza;
    zzdqv internalAdContent = adInternalContent;
    Map map = internalAdContent.zzj();
    if (map != null) {

      int i = 0;
      int count = asset_ids.size();
      // Checks ids in list order and stops at the first non-null entry, so at most one click is
      // sent; a null map or no match sends nothing.
      do {

        if (i >= count) return;
        Object view = map.get(asset_ids.get(i++));
        if (view != null) {

          internalAdContent.onClick(internalAd);
          return;
        }
      } while (true);
    }
  }

  @Override
  public final void zzb(MotionEvent motionEvent) {

    adInternalContent.onTouch(null, motionEvent);
  }

  @Override
  public final JSONObject zzc() {

    return adInternalContent.zzo();
  }

  @Override
  public final JSONObject zzd() {

    return adInternalContent.zzp();
  }
}
