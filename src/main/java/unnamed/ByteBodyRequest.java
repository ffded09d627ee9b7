package unnamed;

import com.google.android.gms.ads.internal.util.client.zzl;
import com.google.android.gms.ads.internal.util.zzbl;
import com.google.android.gms.internal.ads.zzass;
import com.google.android.gms.internal.ads.zzast;
import com.google.android.gms.internal.ads.zzatr;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Sends a fixed byte body and headers. String responses reach responseListener before the base
 * handling.
 */
public final class ByteBodyRequest extends zzatr {
    public final byte[] body;
    public final Map headers;
    public final zzl responseListener;

    public ByteBodyRequest(
            zzbl owner, int method, String url, zzast listener, zzass errorListener, byte[] body, Map headers, zzl responseListener
    ) {
        this.body = body;
        this.headers = headers;
        this.responseListener = responseListener;
        // owner is only checked for null and is not stored. The fields are set before the
        // superclass constructor runs.
        Objects.requireNonNull(owner);
        super(method, url, listener, errorListener);
    }

    @Override
    public final void d(Object object) {
        this.i((String)object);
    }

    @Override
    public final void i(String string) {
        this.responseListener.zze(string);
        super.i(string);
    }

    @Override
    public final Map zzm() {
        Map map = this.headers;
        // Null headers are reported as an empty map.
        if (map == null) {
            map = Collections.emptyMap();
        }
        return map;
    }

    @Override
    public final byte[] zzn() {
        // Returned without copying and may be null.
        byte[] arrby = this.body;

        return arrby;
    }
}
