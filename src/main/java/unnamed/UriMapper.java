/*
 * Binds a Uri so that each input string is combined with it through the static zzap.B; the zzap
 * argument is not stored.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.ads.nonagon.signalgeneration.zzap;
import com.google.android.gms.internal.ads.zzgsa;

public final class UriMapper implements zzgsa {
    public final Uri uri;

    public UriMapper(zzap zzap, Uri uri) {
        this.uri = uri;
    }

    public final Object apply(Object obj) {
        return zzap.B(this.uri, (String) obj);
    }
}
