/*
 * Reads per-sample integer values from the zzes buffer of a zzfx object, one per readSample call.
 * The constructor calls zzh(12), then reads the field width, masked to its low 8 bits, and the
 * sample count; a width of 8 or 16 selects a whole read, any other width nibbles.
 * getFixedSampleSize always returns -1.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.ads.zzfx;

public final class SampleReader implements SampleSource {
    public final zzes data;
    public int readCount;
    public final int sampleCount;
    public int lastByte;
    public final int sampleSize;

    public SampleReader(zzfx atom) {
        zzes buffer = atom.zza;
        this.data = buffer;
        buffer.zzh(12);
        this.sampleSize = buffer.zzH() & 255;
        this.sampleCount = buffer.zzH();
    }

    @Override
    public final int getFixedSampleSize() {
        return -1;
    }

    @Override
    public final int getSampleCount() {
        return this.sampleCount;
    }

    @Override
    public final int readSample() {
        int size = this.sampleSize;
        if (size == 8) {
            return this.data.zzs();
        }
        if (size == 16) {
            return this.data.zzt();
        }
        // 4-bit samples: two per byte, high nibble first
        int count = this.readCount;
        this.readCount = count + 1;
        // The parity of readCount picks the half: an even count reads and keeps a fresh byte, an
        // odd one reuses it, so byte 0xA7 yields 10 and then 7.
        if (count % 2 != 0) {
            return this.lastByte & 15;
        }
        int value = this.data.zzs();
        this.lastByte = value;
        return (value & 240) >> 4;
    }
}
