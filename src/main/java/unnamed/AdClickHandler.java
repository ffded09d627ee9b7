/*
 * Passes ad errors from the overridden zze callback to the adsUtil helper, together with the
 * stored context, the error's zzb value and two true flags. A null error is ignored.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzdj;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.util.zzax;

import java.util.Objects;

public final class AdClickHandler extends zzdj {
    public final zzax adsUtil;
    public final Context context;

    public AdClickHandler(zzax adsUtil, Context context) {
        // The helper must not be null when the handler is built, while the context is stored as
        // given.
        this.adsUtil = Objects.requireNonNull(adsUtil);
        this.context = context;
    }

    @Override
    public final void zze(zze adError) {
        if (adError == null) return;
        this.adsUtil.b(this.context, adError.zzb, true, true);
    }
}
