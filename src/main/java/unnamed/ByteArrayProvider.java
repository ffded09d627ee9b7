/*
 * Implements zzhc by returning the byte array given at construction for every Uri, whatever the
 * Uri is.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.internal.ads.zzhc;

public final class ByteArrayProvider implements zzhc{
    public final byte[] data;

    public ByteArrayProvider(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] zza(Uri uri) {
        return data;
    }
}
