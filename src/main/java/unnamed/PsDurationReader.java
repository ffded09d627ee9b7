/*
 * Estimates a stream's duration from two clock readings, one near the end and one near the start.
 * The caller invokes readDuration repeatedly. Across calls it scans the last up to 20000 bytes,
 * then the first up to 20000 bytes, for the value 442 followed by a valid 9-byte field. Each call
 * either asks for a seek by setting seekRequest.zza and returning 1, or does one step and returns
 * 0. When both readings exist, their adjusted difference becomes durationUs, and resetBuffer marks
 * the reader finished.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzafg;
import com.google.android.gms.internal.ads.zzagg;
import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.ads.zzfh;
import com.google.android.gms.internal.ads.zzfk;

public final class PsDurationReader {
    public final zzfh timestampAdjuster = new zzfh(0L);
    /**
     * -9223372036854775807L is the unknown marker for the duration and for both readings.
     */
    public long durationUs = -9223372036854775807L;
    public final zzes buffer = new zzes();
    public boolean startScanned;
    public boolean endScanned;
    public boolean finished;
    public long endScrUs = -9223372036854775807L;
    public long startScrUs = -9223372036854775807L;

    public PsDurationReader() {
    }

    public final zzfh getTimestampAdjuster() {
        return this.timestampAdjuster;
    }

    public final long getDurationUs() {
        return this.durationUs;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Combines four bytes, most significant first; the bytes 00 00 01 BA give 442, the value the
     * scans look for.
     */
    public static final int readIntBigEndian(byte[] src, int offset) {
        return (src[offset] & 255) << 24
                | (src[offset + 1] & 255) << 16
                | (src[offset + 2] & 255) << 8
                | (src[offset + 3] & 255);
    }

    public static long readScrTimestamp(zzes dataBuffer) {
        int offset = dataBuffer.zzg();
        // With fewer than 9 readable bytes the result is the unknown marker. Otherwise the read
        // position is restored after copying, so the caller's position does not move.
        if (dataBuffer.zzd() < 9) {
            return -9223372036854775807L;
        } else {
            byte[] scrBytes = new byte[9];
            dataBuffer.zzm(scrBytes, 0, 9);
            dataBuffer.zzh(offset);
            long scr;
            // Fixed bit patterns in bytes 0, 2, 4, 5 and 8 must match. If any fails, the candidate
            // is rejected and the scan continues.
            if ((byte) (scrBytes[0] & 196) != 68
                    || (byte) (scrBytes[2] & 4) != 4
                    || (byte) (scrBytes[4] & 4) != 4
                    || (byte) (scrBytes[5] & 1) != 1
                    || (byte) (scrBytes[8] & 3) != 3) {
                return -9223372036854775807L;
            } else {
                // Assembles the value from bit groups of bytes 0 to 4 and returns it without
                // scaling.
                scr = ((byte) (scrBytes[0] & 3) << 28
                        | (scrBytes[0] & 56L) >> 3 << 30
                        | (scrBytes[1] & 255L) << 20
                        | (scrBytes[2] & 248L) >> 3 << 15
                        | (scrBytes[2] & 3L) << 13
                        | (scrBytes[3] & 255L) << 5
                        | (scrBytes[4] & 248L) >> 3);
                return scr;
            }
        }
    }

    public final int readDuration(zzafg input, zzagg seekRequest) {
        if (!this.startScanned) {
            long inputLength = input.zzo();
            // Example: a 50000-byte input is scanned from 30000, and an 8000-byte input is scanned
            // whole from 0.
            int scanLength = (int) Math.min(20000L, inputLength);
            long scanPosition = inputLength - scanLength;
            // If the input is not at the scan start, the caller must seek there and call again.
            if (input.zzn() != scanPosition) {
                seekRequest.zza = scanPosition;
                return 1;
            } else {
                this.buffer.zza(scanLength);
                input.zzl();
                input.zzi(this.buffer.zzi(), 0, scanLength);
                zzes buffer = this.buffer;
                int searchStart = buffer.zzg();
                // Subtracting 4 keeps pos+3 inside the bytes read. Searching backward finds the
                // last valid reading in the tail.
                int searchEnd = buffer.zze() - 4;
                long scrTimestamp = -9223372036854775807L;

                for (int pos = searchEnd; pos >= searchStart; --pos) {
                    if (readIntBigEndian(buffer.zzi(), pos) == 442) {
                        buffer.zzh(pos + 4);
                        long scr = readScrTimestamp(buffer);
                        if (scr != -9223372036854775807L) {
                            scrTimestamp = scr;
                            break;
                        }
                    }
                }

                this.endScrUs = scrTimestamp;
                this.startScanned = true;
                return 0;
            }
        } else if (this.endScrUs == -9223372036854775807L) {
            // With no reading near the end, no duration can be computed, so the reader finishes
            // with durationUs unknown.
            return resetBuffer(input);
        } else if (!this.endScanned) {
            long inputLength = input.zzo();
            int scanLength = (int) Math.min(20000L, inputLength);
            long scanPosition = 0L;
            if (input.zzn() != scanPosition) {
                seekRequest.zza = scanPosition;
                return 1;
            } else {
                this.buffer.zza(scanLength);
                input.zzl();
                input.zzi(this.buffer.zzi(), 0, scanLength);
                zzes buffer = this.buffer;
                int searchStart = buffer.zzg();
                int searchEnd = buffer.zze() - 3;
                long scrTimestamp = -9223372036854775807L;

                for (int pos = searchStart; pos < searchEnd; ++pos) {
                    if (readIntBigEndian(buffer.zzi(), pos) == 442) {
                        buffer.zzh(pos + 4);
                        long scr = readScrTimestamp(buffer);
                        if (scr != -9223372036854775807L) {
                            scrTimestamp = scr;
                            break;
                        }
                    }
                }

                this.startScrUs = scrTimestamp;
                this.endScanned = true;
                return 0;
            }
        } else if (this.startScrUs == -9223372036854775807L) {
            return resetBuffer(input);
        } else {
            // Both readings pass through the same adjuster, start first, and their difference
            // becomes the duration.
            long adjustedStart = this.timestampAdjuster.zze(this.startScrUs);
            this.durationUs = this.timestampAdjuster.zzf(this.endScrUs) - adjustedStart;
            return resetBuffer(input);
        }
    }

    public final int resetBuffer(zzafg input) {
        byte[] emptyArray = zzfk.zzb;
        int emptyLength = emptyArray.length;
        this.buffer.zzb(emptyArray, 0);
        this.finished = true;
        input.zzl();
        return 0;
    }
}
