/*
 * Implements zzchq by wrapping each media URL in a new Bundle under the key "mediaUrl" and passing
 * that Bundle to delegate.zzc.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzcfb;
import com.google.android.gms.internal.ads.zzchq;

public final class MediaUrlBundleForwarder implements zzchq {
    public final zzcfb delegate;

    public MediaUrlBundleForwarder(zzcfb delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void zza(String mediaUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("mediaUrl", mediaUrl);
        delegate.zzc(bundle);
    }
}
