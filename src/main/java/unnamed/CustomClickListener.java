/*
 * Passes custom clicks to the listener returned by holder.c(), first turning the zzbma ad into a
 * NativeCustomFormatAd through holder.a. If holder.c() returns null, the click is dropped. The
 * byte[] constructor argument is not stored.
 */
package unnamed;

import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.google.android.gms.internal.ads.zzbma;
import com.google.android.gms.internal.ads.zzbmj;
import com.google.android.gms.internal.ads.zzbxt;

import java.util.Objects;

public final class CustomClickListener extends zzbmj {
    public final zzbxt adHolder;

    public CustomClickListener(zzbxt adHolder, byte[] marker) {
        Objects.requireNonNull(adHolder);
        this.adHolder = adHolder;
    }

    @Override
    public final void zze(zzbma nativeAd, String assetName) {
        zzbxt holder = adHolder;
        if (holder.c() == null) {
            return;
        }
        NativeCustomFormatAd ad = holder.a(nativeAd);
        holder.c().onCustomClick(ad, assetName);
    }
}
