/*
 * Walks the bytes of a zzibz source by index, reading its size once at construction. zza returns
 * the byte at the current position and advances. Past the end it calls ThrowHelper.noSuchElement,
 * and returns 0 only if that call returns normally.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzibz;

import java.util.Objects;

public final class ByteArrayIterator extends ByteIteratorBase {
    public final zzibz source;

    public int position = 0;

    public final int size;

    public ByteArrayIterator(zzibz source) {
        Objects.requireNonNull(source);
        this.source = source;
        this.size = source.zzb();
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final byte zza() {
        int index = position;
        if (index < size) {
            position = index + 1;
            return source.c(index);
        } else {
            ThrowHelper.noSuchElement();
            return (byte) 0;
        }
    }
}
