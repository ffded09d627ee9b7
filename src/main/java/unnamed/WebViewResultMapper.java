/*
 * Returns the stored future once a zzcjz result is present. A null input throws zzeom with code 1;
 * otherwise the future given at construction is returned, whatever the input holds.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcjz;
import com.google.android.gms.internal.ads.zzeom;
import com.google.android.gms.internal.ads.zzhad;
import com.google.common.util.concurrent.ListenableFuture;

public final class WebViewResultMapper implements zzhad {
    public final ListenableFuture future;

    public WebViewResultMapper(ListenableFuture listenableFuture) {
        this.future = listenableFuture;
    }

    @Override
    public final ListenableFuture zza(Object obj) throws zzeom {
        if (((zzcjz) obj) == null) {
            zzeom exception = new zzeom(1, "Retrieve Web View from image ad response failed.");
            throw exception;
        }
        return this.future;
    }
}
