/*
 * Reads a packet header from a byte stream. The first three bytes give the PTS and DTS flags and
 * the length of the header data. A 33-bit presentation timestamp is then built from that data and
 * passed through the timestamp adjuster. The payload reader gets the adjusted time, then the
 * remaining data, then a closing call.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzapd;
import com.google.android.gms.internal.ads.zzer;
import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.ads.zzfh;

public final class PesReader {
    public final zzapd payloadReader;
    public final zzfh timestampAdjuster;
    public final zzer headerBits;
    public boolean ptsFlag;
    public boolean dtsFlag;
    public boolean seenFirstDts;

    public PesReader(zzapd payloadReader, zzfh timestampAdjuster) {
        this.payloadReader = payloadReader;
        this.timestampAdjuster = timestampAdjuster;
        // This scratch buffer is reused, first for the fixed three bytes and then for the header
        // data.
        this.headerBits =
                new zzer(new byte[64], 64);
    }

    public final void reset() {
        // Clearing this flag makes the next packet that carries a DTS feed it to the adjuster
        // again.
        seenFirstDts = false;
        payloadReader.zza();
    }

    public final void consume(zzes data) {
        // After the first 8 bits are skipped, the next two bits are the PTS and DTS flags, and 6
        // more bits come before the 8-bit length.
        data.zzm(headerBits.zza, 0, 3);
        headerBits.zzf(0);
        headerBits.zzh(8);
        ptsFlag = headerBits.zzi();
        dtsFlag = headerBits.zzi();
        headerBits.zzh(6);
        int extendedHeaderLength = headerBits.zzj(8);
        // Exactly the header-data bytes are read into the buffer, so timestamps are parsed from
        // its start.
        data.zzm(headerBits.zza, 0, extendedHeaderLength);
        headerBits.zzf(0);
        long pts = 0;
        if (ptsFlag) {
            // A timestamp is 4 prefix bits, then 3, 15 and 15 value bits, each followed by a 1-bit
            // marker. For example, 1, 0 and 5 give (1<<30)|5 = 1073741829.
            headerBits.zzh(4);
            long ptsHi = headerBits.zzj(3);
            headerBits.zzh(1);
            long pts29_15 = headerBits.zzj(15);
            headerBits.zzh(1);
            long ptsLo = headerBits.zzj(15);
            headerBits.zzh(1);
            // A DTS is only read when a PTS is present, and only until the first one is seen. Its
            // adjusted value is discarded; the call is made only for its effect on the adjuster.
            if (!seenFirstDts && dtsFlag) {
                headerBits.zzh(4);
                long dtsHi = headerBits.zzj(3);
                headerBits.zzh(1);
                long dts29_15 = headerBits.zzj(15);
                headerBits.zzh(1);
                long dtsLo = headerBits.zzj(15);
                headerBits.zzh(1);
                timestampAdjuster.zze((dtsHi << 30) | (dts29_15 << 15)
                        | dtsLo);
                seenFirstDts = true;
            }
            // pts stays 0 when the PTS flag is clear.
            pts = timestampAdjuster.zze((ptsHi << 30) | (pts29_15 << 15) | ptsLo);
        }
        payloadReader.zzc(pts, 4);
        payloadReader.zzd(data);
        payloadReader.zze(false);
    }
}
