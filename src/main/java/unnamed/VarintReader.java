/*
 * Reads variable-length integers whose byte count is marked by the position of the first set bit
 * in the leading byte. readVarint reads the leading byte, finds the length with findLengthMask,
 * reads the remaining bytes into the shared 8-byte buffer and decodes them big-endian with
 * decodeVarint. The state field records that the leading byte has been read. If reading the rest
 * throws, the next call reuses the stored length without reading a new leading byte. Call reset to
 * throw away a half-read value.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzafg;

public final class VarintReader {
    /**
     * A set bit at index i in this table means a total length of i + 1 bytes, from 0x80 for 1 byte
     * to 0x01 for 8 bytes.
     */
    public static final long[] bitMasks = {128, 64, 32, 16, 8, 4, 2, 1};
    public final byte[] buffer = new byte[8];
    public int length;
    public int state;

    /**
     * Scans from the top bit down. For example, 0x40 gives 2 and 0x1F gives 4. A zero byte has no
     * marker and gives -1.
     */
    public static int findLengthMask(int firstByte) {
        int i = 0;
        while (true) {
            if (i >= 8) {
                return -1;
            }
            long[] masks = bitMasks;
            long mask = masks[i];
            int next = i + 1;
            if ((firstByte & mask) != 0) {
                return next;
            }
            i = next;
        }
    }

    /**
     * With removeLengthMask, the marker bit is cleared before the later bytes are shifted in. For
     * example, bytes 0x41 0x02 with length 2 give (0x01 << 8) | 0x02 = 258. Without it, the result
     * is 0x4102.
     */
    public static long decodeVarint(byte[] bytes, int length, boolean removeLengthMask) {
        long value = (long) (bytes[0] & 255);
        if (removeLengthMask) {
            value &= ~bitMasks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | ((long) (bytes[i] & 255));
        }
        return value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void reset() {
        this.state = 0;
        this.length = 0;
    }

    /**
     * Returns -1 when no leading byte is available and allowEndOfInput permits that. It returns -2
     * when the length exceeds maximumLength, and 0 for a zero leading byte, which is logged.
     */
    public final long readVarint(zzafg input, boolean allowEndOfInput, boolean removeLengthMask, int maximumLength) {
        int currentState = this.state;
        byte[] bytes = this.buffer;
        if (currentState == 0) {
            if (!input.zzb(bytes, 0, 1, allowEndOfInput)) {
                return -1;
            }
            int lengthMask = findLengthMask(bytes[0] & 255);
            this.length = lengthMask;
            if (lengthMask == -1) {
                Logger.error("No valid varint length mask found");
                // The state stays 0 here, but length is left at -1 until the next leading byte or
                // reset.
                return 0;
            }
            this.state = 1;
        }
        if (this.length > maximumLength) {
            // State is cleared so the next call starts on a fresh leading byte. The buffer keeps
            // the rejected first byte.
            this.state = 0;
            return -2;
        }
        if (this.length != 1) {
            // Bytes 1 to length-1 follow the leading byte already in buffer[0]. One-byte values
            // skip this read.
            input.zzc(bytes, 1, this.length - 1);
        }
        this.state = 0;
        return decodeVarint(this.buffer, this.length, removeLengthMask);
    }
}
