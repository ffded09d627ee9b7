/*
 * Implements zzbdv: each zzdj call reads the zzd rectangle of the given zzbdu and passes its left
 * and top edges, with false, to zza on the object the renderer's zzP returns.
 */
package unnamed;

import android.graphics.Rect;

import com.google.android.gms.internal.ads.zzbdu;
import com.google.android.gms.internal.ads.zzbdv;
import com.google.android.gms.internal.ads.zzcjz;

public final class ScrollListener
    implements zzbdv
{

    public final zzcjz renderer;

    public ScrollListener(zzcjz renderer)
    {
        this.renderer = renderer;
    }

	@Override
    public final void zzdj(zzbdu info)
    {
        Rect rect = info.zzd;
        renderer.zzP().zza(rect.left, rect.top, false);
    }
}
