/*
 * Immutable state in an Aztec high-level encoding search: the current mode, the chain of tokens
 * emitted so far, the length of an open binary shift, and the total bit count. Each transition
 * (latchTo, shiftTo, addCharacter, endBinaryShift) returns a new state, and isBetterThan lets a
 * caller drop states that cost at least as many bits. toBitArray closes any open binary shift and
 * replays the token chain to produce the bits.
 */
package unnamed;

import com.google.zxing.aztec.encoder.HighLevelEncoder;
import com.google.zxing.common.BitArray;

import java.util.Iterator;
import java.util.LinkedList;

public final class EncoderState {
    /**
     * Start state: empty token chain, mode 0, no open shift, zero bits.
     */
    public static final EncoderState INITIAL = new EncoderState(AztecToken.EMPTY, 0, 0, 0);
    /**
     * Number of bytes in the binary shift still open; 0 means none is open.
     */
    public final int binaryShiftLength;
    /**
     * Total bits charged so far, counting latches, shifts, characters and binary-shift bytes.
     */
    public final int bitCount;
    public final int mode;
    public final AztecToken token;

    public EncoderState(AztecToken token, int i, int i2, int i3) {
        this.token = token;
        this.mode = i;
        this.binaryShiftLength = i2;
        this.bitCount = i3;
    }

    /**
     * Overhead bits of the open binary shift: 0 when none, 10 for 1 to 31 bytes, 20 for 32 to 62,
     * 21 above 62; for example, length 40 gives 20.
     */
    public static int binaryShiftCost(EncoderState encoderState) {
        int iBinaryShiftLength = encoderState.binaryShiftLength;
        if (iBinaryShiftLength > 62) {
            return 21;
        }
        if (iBinaryShiftLength > 31) {
            return 20;
        }
        if (iBinaryShiftLength <= 0) {
            return 0;
        }
        return 10;
    }

    /**
     * Adds byte i to an open or new binary shift. From modes 4 and 2 it first latches to mode 0;
     * LATCH_TABLE entries pack the code in the low 16 bits and its bit length above them.
     */
    public final EncoderState addCharacter(int i) {
        AztecToken aztecTokenPush;
        int bitCount;
        EncoderState encoderState;
        AztecToken token = this.token;
        int mode = this.mode;
        int bitCount2 = this.bitCount;
        if (mode == 4 || mode == 2) {
            int i2 = HighLevelEncoder.LATCH_TABLE[mode][0];
            aztecTokenPush = token.push(i2 & 65535, i2 >> 16);
            bitCount = bitCount2 + (i2 >> 16);
            mode = 0;
        } else {
            aztecTokenPush = token;
            bitCount = bitCount2;
        }
        int i3 = this.binaryShiftLength;
        // The first byte and the bytes starting a longer length field cost extra bits
        int i4 = 18;
        // The charge depends on the current length: 0 or 31 costs 18, 62 costs 9 and any other
        // costs 8. Five bytes from an empty shift therefore cost 18 + 4 × 8 = 50 bits.
        if (i3 != 0 && i3 != 31) {
            i4 = i3 == 62 ? 9 : 8;
        }
        EncoderState encoderState2 = new EncoderState(aztecTokenPush, mode, i3 + 1, bitCount + i4);
        // At 2078 bytes the shift is closed at once with end index i + 1, so it covers bytes i -
        // 2077 through i.
        if (encoderState2.getBinaryShiftLength() == 2078) {
            encoderState = encoderState2.endBinaryShift(i + 1);
        } else {
            encoderState = encoderState2;
        }
        return encoderState;
    }

    /**
     * Turns an open shift of n bytes ending before index i into a token starting at i - n; length
     * 3 ending at 10 covers bytes 7 to 9. With no open shift, the same state is returned.
     */
    public final EncoderState endBinaryShift(int i) {
        int i2 = this.binaryShiftLength;
        if (i2 == 0) {
            return this;
        }
        // bitCount is unchanged because addCharacter already charged every byte.
        return new EncoderState(this.token.addBinaryShift(i - i2, i2), this.mode, 0, this.bitCount);
    }

    public final int getBinaryShiftLength() {
        return this.binaryShiftLength;
    }

    public final int getBitCount() {
        return this.bitCount;
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * True when this state, after latching into the other state's mode, costs no more bits. If
     * this shift is shorter, the difference in shift overhead is added; if it is longer while the
     * other also has an open shift, 10 bits are added. Example with no shifts: 100 bits plus a
     * 5-bit latch is 105, which beats a state at 110.
     */
    public final boolean isBetterThan(EncoderState encoderState) {
        int i = this.bitCount + (HighLevelEncoder.LATCH_TABLE[this.mode][encoderState.mode] >> 16);
        int i2 = this.binaryShiftLength;
        int i3 = encoderState.binaryShiftLength;
        if (i2 < i3) {
            i += binaryShiftCost(encoderState) - binaryShiftCost(this);
        } else if (i2 > i3 && i3 > 0) {
            i += 10;
        }
        return i <= encoderState.bitCount;
    }

    /**
     * Latches to mode i when it differs, then pushes i2 as one character of 4 bits in mode 2 or 5
     * bits otherwise; the result has no open shift.
     */
    public final EncoderState latchTo(int i, int i2) {
        int i3;
        int i5 = this.bitCount;
        AztecToken token = this.token;
        int mode = this.mode;
        if (i != mode) {
            int i6 = HighLevelEncoder.LATCH_TABLE[mode][i];
            token = token.push(i6 & 65535, i6 >> 16);
            i5 += i6 >> 16;
        }
        if (i == 2) {
            i3 = 4;
        } else {
            i3 = 5;
        }
        AztecToken aztecTokenPush = token.push(i2, i3);
        return new EncoderState(aztecTokenPush, i, 0, i5 + i3);
    }

    /**
     * Emits the SHIFT_TABLE code followed by one 5-bit character and stays in the current mode;
     * the shift code takes 4 bits from mode 2 and 5 otherwise, so a shift from mode 0 costs 10
     * bits.
     */
    public final EncoderState shiftTo(int i, int i2) {
        int iPush;
        int i3 = HighLevelEncoder.SHIFT_TABLE[this.mode][i];
        if (this.mode == 2) {
            iPush = 4;
        } else {
            iPush = 5;
        }
        AztecToken aztecTokenPush = this.token.push(i3, iPush).push(i2, 5);
        int i5 = this.bitCount + iPush;
        return new EncoderState(aztecTokenPush, this.mode, 0, i5 + 5);
    }

    public final BitArray toBitArray(byte[] bArr) {
        LinkedList linkedList = new LinkedList();
        EncoderState encoderStateEndBinaryShift = endBinaryShift(bArr.length);
        // Tokens link backward through getPrevious, so each is added at the front of the list to
        // replay them oldest first.
        for (AztecToken previous = encoderStateEndBinaryShift.token; previous != null; previous = previous.getPrevious()) {
            linkedList.addFirst(previous);
        }
        BitArray bitArray = new BitArray();
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            ((AztecToken) it.next()).appendTo(bitArray, bArr);
        }
        return bitArray;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", HighLevelEncoder.MODE_NAMES[this.mode], Integer.valueOf(this.bitCount), Integer.valueOf(this.binaryShiftLength));
    }
}
