/*
 * Parses one program map section from a zzes buffer and creates a stream reader for each listed
 * elementary PID, using the zzaqn given at construction. The section header yields a PCR PID,
 * passed to output.j, and program info that is skipped. Each entry then gives a stream type, a PID
 * and descriptor bytes; descriptors may correct the type, set a language or collect accessibility
 * entries. Readers are first collected for the whole section, then initialized and registered, and
 * finally this reader's own pid is removed from output.c().
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.android.gms.internal.ads.zzafi;
import com.google.android.gms.internal.ads.zzaqd;
import com.google.android.gms.internal.ads.zzaqn;
import com.google.android.gms.internal.ads.zzaqo;
import com.google.android.gms.internal.ads.zzaqp;
import com.google.android.gms.internal.ads.zzaqr;
import com.google.android.gms.internal.ads.zzaqs;
import com.google.android.gms.internal.ads.zzer;
import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.ads.zzfh;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Parses PMT sections and passes the payloads to per-stream {@link zzaqs} instances.
 */
public final class TsPmtReader implements zzaqd {

    public final zzaqn output;
    public final zzer pmtScratch;
    /**
     * Filled in step with pidsSeen during one section, so both share the same keys and index i
     * refers to the same PID in each.
     */
    public final SparseArray payloadReaders;
    public final SparseIntArray pidsSeen;

    public final int pid;

    public TsPmtReader(zzaqn payloadReaderFactory, int pid) {
        // A null factory fails here with NullPointerException, rather than on the first section.
        Objects.requireNonNull(payloadReaderFactory);
        this.output = payloadReaderFactory;
        // Five bytes fit the largest fixed group read at once, the 5-byte entry header.
        pmtScratch = new zzer(new byte[5],5);
        payloadReaders = new SparseArray();
        pidsSeen = new SparseIntArray();
        this.pid = pid;
    }

    @Override
    public final void zza(zzfh timestampAdjuster, zzafi output,
                          zzaqr idGenerator) {
    }

    @Override
    public final void zzb(zzes sectionData) {
        // A section whose first byte is not 2 is ignored, and no state is touched.
        if (sectionData.zzs() != 2) {
            return;
        }
        zzfh timestampAdjuster = (zzfh) this.output.a().get(0);
        // Continues only when the top bit of the next byte is set; 0xB0 passes and 0x30 returns.
        if ((sectionData.zzs() & 128) == 0) {
            return;
        }

        sectionData.zzk(1);
        int sectionLength = sectionData.zzt();
        sectionData.zzk(3);
        zzer pmtScratch = this.pmtScratch;
        // Two bytes go to the bit reader: 3 bits are skipped and 13 are read, 16 bits in all.
        sectionData.zzl(pmtScratch, 2);
        pmtScratch.zzh(3);
        int pcrPid = pmtScratch.zzj(13);
        this.output.j(pcrPid);
        // The next two bytes: 4 bits are skipped, then a 12-bit length whose bytes are skipped.
        sectionData.zzl(pmtScratch, 2);
        pmtScratch.zzh(4);
        int programInfoLength = pmtScratch.zzj(12);
        sectionData.zzk(programInfoLength);
        SparseArray payloadReaders = this.payloadReaders;
        payloadReaders.clear();
        SparseIntArray pidsSeen = this.pidsSeen;
        pidsSeen.clear();
        int remainingEntriesLength = sectionData.zzd();
        while (remainingEntriesLength > 0) {
            // Entry header: 8-bit type, 3 bits skipped, 13-bit PID, 4 bits skipped and 12-bit
            // length, 40 bits in all.
            sectionData.zzl(pmtScratch, 5);
            int streamType = pmtScratch.zzj(8);
            pmtScratch.zzh(3);
            int elementaryPid = pmtScratch.zzj(13);
            pmtScratch.zzh(4);
            int esInfoLength = pmtScratch.zzj(12);
            int descriptorsEndPosition = sectionData.zzg() + esInfoLength;
            String languageCode = null;
            List<zzaqo> accessibilityDescriptors = null;
            int streamTypeCorrected = -1;
            int descriptorsAudioPurposeId = 0;
            while (sectionData.zzg() < descriptorsEndPosition) {
                // Each descriptor is a tag byte, a length byte, and then that many bytes of body.
                int streamTypeIfInDescriptors = sectionData.zzs();
                int descriptorLength = sectionData.zzs();
                int positionOfNextDescriptor = sectionData.zzg() + descriptorLength;
                // A descriptor that runs past the entry stops descriptor parsing, and the position
                // is then set to descriptorsEndPosition.
                if (positionOfNextDescriptor > descriptorsEndPosition) {
                    break;
                }
                if (streamTypeIfInDescriptors == 5) {
                    // The four bytes are compared with fixed identifiers. Known ones set the type
                    // to 129, 135, 172 or 36; any other leaves it unchanged.
                    long formatIdentifier = sectionData.zzz();
                    if (formatIdentifier != 1094921523) {
                        if (formatIdentifier != 1161904947) {
                            if (formatIdentifier != 1094921524) {
                                if (formatIdentifier == 1212503619)  {
                                    streamTypeCorrected = 36;
                                }
                            } else {
                                streamTypeCorrected = 172;
                            }
                        } else {
                            streamTypeCorrected = 135;
                        }
                    } else {
                        streamTypeCorrected = 129;
                    }
                } else if (streamTypeIfInDescriptors == 106) {
                    streamTypeCorrected = 129;
                } else if (streamTypeIfInDescriptors == 122) {
                    streamTypeCorrected = 135;
                } else if (streamTypeIfInDescriptors == 127) {
                    // The first body byte selects the extension: 21, 14 and 33 map to 172, 136 and
                    // 139.
                    int extensionDescriptorTag = sectionData.zzs();
                    if (extensionDescriptorTag == 21) {
                        streamTypeCorrected = 172;
                    } else if (extensionDescriptorTag == 14) {
                        streamTypeCorrected = 136;
                    } else if (extensionDescriptorTag == 33) {
                        streamTypeCorrected = 139;
                    }
                } else if (streamTypeIfInDescriptors == 123) {
                    streamTypeCorrected = 138;
                } else if (streamTypeIfInDescriptors == 10) {
                    // A three-byte language code, trimmed, followed by a one-byte purpose id.
                    languageCode = sectionData
                            .zzK(3, StandardCharsets.UTF_8)
                            .trim();
                    descriptorsAudioPurposeId = sectionData.zzs();
                } else if (streamTypeIfInDescriptors != 89) {
                    if (streamTypeIfInDescriptors == 111) {
                        streamTypeCorrected = 257;
                    }
                } else {
                    // Repeated 8-byte groups until the descriptor ends: a 3-byte language, a
                    // 1-byte type and 4 bytes kept as initialization data.
                    accessibilityDescriptors = new ArrayList();
                    while (sectionData.zzg() < positionOfNextDescriptor) {
                        String descriptorLanguageCode = sectionData
                                .zzK(3, StandardCharsets.UTF_8)
                                .trim();
                        int descriptorAccessibilityType = sectionData.zzs();
                        byte[] initializationData = new byte[4];
                        sectionData.zzm(
                                initializationData,
                                0,
                                4);
                        accessibilityDescriptors.add(new zzaqo(descriptorLanguageCode,
                                descriptorAccessibilityType,
                                initializationData));
                    }
                    streamTypeCorrected = 89;
                }
                // Skips any body bytes the branch did not read, landing on the next descriptor.
                // For example, an unhandled tag with length 4 skips all 4.
                sectionData.zzk(
                        positionOfNextDescriptor - sectionData.zzg());
            }
            sectionData.zzh(descriptorsEndPosition);
            zzaqp streamInfo =
                    new zzaqp(
                            streamTypeCorrected,
                            languageCode,
                            descriptorsAudioPurposeId,
                            accessibilityDescriptors,
                            Arrays.copyOfRange(
                                    sectionData.zzi(),
                                    descriptorsEndPosition - esInfoLength,
                                    descriptorsEndPosition));
            // Only types 5 and 6 take their value from streamInfo.zza; all other types keep the
            // header value.
            if (streamType == 6 || streamType == 5) {
                streamType = streamInfo.zza;
            }
            // Each entry costs 5 header bytes plus esInfoLength, so esInfoLength 6 removes 11. The
            // loop stops once the count drops to zero or below.
            remainingEntriesLength -= esInfoLength + 5;
            // PIDs already marked true in output.d() get no new reader. The loop below sets that
            // mark for each PID collected here.
            if (!this.output.d().get(elementaryPid)) {
                // The factory may return null; such a PID is still marked below but gets no
                // reader.
                zzaqs streamReader =
                        this.output.b().zzb(streamType, streamInfo);
                pidsSeen.put(elementaryPid, elementaryPid);
                payloadReaders.put(elementaryPid, streamReader);
            }
        }
        int pidsSeenSize = pidsSeen.size();
        for (int i = 0; i < pidsSeenSize; i++) {
            // Keys and values were stored equal, so trackId and trackPid are the same PID.
            int trackId = pidsSeen.keyAt(i);
            int trackPid = pidsSeen.valueAt(i);
            this.output.d().put(trackId, true);
            this.output.e().put(trackPid, true);
            zzaqs payloadReader = (zzaqs) payloadReaders.valueAt(i);
            if (payloadReader != null) {
                zzaqr reader =
                        new zzaqr(
                                sectionLength, trackId, 8192);
                payloadReader.zza(
                        timestampAdjuster, this.output.f(), reader);
                this.output.c().put(trackPid, payloadReader);
            }
        }
        this.output.c().remove(pid);
        this.output.h(0);
        if (this.output.g() == 0) {
            this.output.f().zzv();
            this.output.i(true);
        }
    }
}
