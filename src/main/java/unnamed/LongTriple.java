/*
 * Holds three long arrays that can be copied or merged together. The copy constructor copies the
 * first 10 elements of each source into new arrays, padding with zeros if a source is shorter. The
 * three-array constructor keeps the given arrays by reference, so later changes to them show
 * through. mergeFrom passes each pair of matching arrays, with the same flag, to zzhjx.a.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhjx;

import java.util.Arrays;

public class LongTriple {
    public final long[] first;
    public final long[] second;
    public final long[] third;

    public LongTriple(LongTriple copy) {
        this.first = Arrays.copyOf(copy.first, 10);
        this.second = Arrays.copyOf(copy.second, 10);
        this.third = Arrays.copyOf(copy.third, 10);
    }

    public LongTriple(long[] first, long[] second, long[] third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public void copyValues(long[] dest, long[] src) {
        // Copies exactly 10 elements; either array being shorter throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(src, 0, dest, 0, 10);
    }

    public final void mergeFrom(LongTriple other, int flag) {
        zzhjx.a(this.first, other.first, flag);
        zzhjx.a(this.second, other.second, flag);
        zzhjx.a(this.third, other.third, flag);
    }
}
