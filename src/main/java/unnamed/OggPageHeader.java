/*
 * Reads an Ogg page header from a zzafg input into plain fields. Between calls it reuses a
 * 255-byte scratch buffer and a 255-entry lace table. skipToPageHeader scans forward for a
 * four-byte marker value. populate resets the fields, reads the fixed 27-byte part and then the
 * segment table, and sums the laces into payloadSize.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzafg;
import com.google.android.gms.internal.ads.zzafj;
import com.google.android.gms.internal.ads.zzat;
import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.ads.zzgsj;

import java.io.EOFException;

public final class OggPageHeader {

    public int headerType;
    public long granulePosition;
    public int pageSegmentCount;
    public int pageHeaderSize;
    public int payloadSize;
    public final int[] laces = new int[255];
    public final zzes scratch = new zzes(255);

    public final void reset() {
        this.headerType = 0;
        this.granulePosition = 0L;
        this.pageSegmentCount = 0;
        this.pageHeaderSize = 0;
        this.payloadSize = 0;
    }

    /**
     * A limit of -1 means no bound; otherwise the scan stops before limit. Returns true when the
     * marker is found, and false after consuming input up to limit or to its end.
     */
    public final boolean skipToPageHeader(zzafg input, long limit)
            throws EOFException {
        zzgsj.zza(input.zzn() == input.zzm());
        zzes productionBuffer = this.scratch;
        productionBuffer.zza(4);
        while ((limit == -1 || (input.zzn() + 4) < limit)
                && zzafj.zze(input, productionBuffer.zzi(), 0, 4, true)) {
            productionBuffer.zzh(0);
            if (productionBuffer.zzz() == 1332176723) {
                input.zzl();
                return true;
            }
            // No match at this position, so advance one byte and try again.
            input.zzf(1);
        }
        while ((limit == -1 || input.zzn() < limit) && input.zzd(1) != -1) {
        }
        return false;
    }

    public final boolean populate(zzafg input, boolean quiet)
            throws zzat, EOFException {
        this.reset();
        zzes scratch = this.scratch;
        scratch.zza(27);
        if (zzafj.zze(input, scratch.zzi(), 0, 27, quiet) && scratch.zzz() == 1332176723) {
            if (scratch.zzs() != 0) {
                // A nonzero revision byte throws zzat, unless quiet is set; in that case the
                // method returns false.
                if (!quiet) {
                    throw zzat.zzc("unsupported bit stream revision");
                }
                return false;
            }
            this.headerType = scratch.zzs();
            this.granulePosition = scratch.zzE();
            scratch.zzA();
            scratch.zzA();
            scratch.zzA();
            int pageSegmentCount = scratch.zzs();
            this.pageSegmentCount = pageSegmentCount;
            // The fixed 27 bytes plus one byte per segment, so 3 segments give 30.
            this.pageHeaderSize = pageSegmentCount + 27;
            scratch.zza(pageSegmentCount);
            if (zzafj.zze(input, scratch.zzi(), 0, this.pageSegmentCount, quiet)) {
                for (int device = 0; device < this.pageSegmentCount; ++device) {
                    this.laces[device] = scratch.zzs();
                    // payloadSize is the sum of the lace values, so laces of 255, 255 and 10 give
                    // 520.
                    this.payloadSize += this.laces[device];
                }
                return true;
            }
        }
        return false;
    }
}
