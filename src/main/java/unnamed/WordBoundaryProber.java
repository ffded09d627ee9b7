/*
 * Counts two kinds of word-edge patterns in a byte stream and reports which of two sibling probers
 * should win. handleData keeps the last two bytes across calls, so patterns that span buffer
 * boundaries are still counted. setProbers must be called before handleData, getState or
 * getCharSetName, because the constructor leaves both probers null and those methods dereference
 * them.
 */
package unnamed;

public class WordBoundaryProber extends ProberBase {
    public int endWordCount;
    public ProberBase firstProber;
    public int startWordCount;
    public byte lastByte;
    public byte secondLastByte;
    public ProberBase secondProber;

    public WordBoundaryProber() {
        this.firstProber = null;
        this.secondProber = null;
        reset();
    }

    /**
     * Masks to 0-255 so byte values above 127 compare as unsigned.
     */
    public static boolean isEndByte(byte b) {
        int i = b & 255;
        return i == 235 || i == 238 || i == 240 || i == 244;
    }

    public static boolean isStartByte(byte b) {
        int i = b & 255;
        return i == 234 || i == 237 || i == 239 || i == 243 || i == 245;
    }

    @Override
    public String getCharSetName() {
        // A count gap of at least 5 either way decides the result outright: 7 start words against
        // 1 end word gives 6 and YES.
        int i = this.startWordCount;
        int i2 = this.endWordCount;
        if (i - i2 >= 5) {
            return ConfigConstants.YES;
        }
        if (i - i2 <= -5) {
            return ConfigConstants.NO;
        }
        // Otherwise the sibling probers' confidences decide when they differ by more than 0.01,
        // and any remaining tie goes to YES when the start count is not below the end count.
        float diff = this.firstProber.getConfidence() - this.secondProber.getConfidence();
        if (diff > 0.01f) {
            return ConfigConstants.YES;
        }
        if (diff < -0.01f) {
            return ConfigConstants.NO;
        }
        return this.startWordCount - this.endWordCount >= 0 ? ConfigConstants.YES : ConfigConstants.NO;
    }

    @Override
    public float getConfidence() {
        return 0.0f;
    }

    @Override
    public ProberBase.State getState() {
        if (this.firstProber.getState() == ProberBase.State.NOT_ME && this.secondProber.getState() == ProberBase.State.NOT_ME) {
            return ProberBase.State.NOT_ME;
        }
        return ProberBase.State.DETECTING;
    }

    @Override
    public ProberBase.State handleData(byte[] data, int offset, int length) {
        // Once both sibling probers report NOT_ME the data is ignored.
        if (getState() == ProberBase.State.NOT_ME) {
            return ProberBase.State.NOT_ME;
        }
        int end = length + offset;
        while (offset < end) {
            byte current = data[offset];
            byte beforeLast = this.secondLastByte;
            // A space ending a word (the byte before the last one is not a space) counts that
            // word's last byte as a start-set or end-set word.
            if (current == 32) {
                if (beforeLast != 32) {
                    if (isStartByte(this.lastByte)) {
                        this.startWordCount++;
                    } else if (isEndByte(this.lastByte)) {
                        this.endWordCount++;
                    }
                }
            } else {
                // A start-set byte that directly follows a space and is followed by a non-space
                // byte is counted as an end word.
                if (beforeLast == 32 && isStartByte(this.lastByte) && current != 32) {
                    this.endWordCount++;
                }
            }
            this.secondLastByte = this.lastByte;
            this.lastByte = current;
            offset++;
        }
        return ProberBase.State.DETECTING;
    }

    @Override
    public final void reset() {
        this.startWordCount = 0;
        this.endWordCount = 0;
        // Both history bytes start as spaces, so the first byte of the input is treated as
        // following a space.
        this.lastByte = (byte) 32;
        this.secondLastByte = (byte) 32;
    }

    public void setProbers(ProberBase proberBase, ProberBase proberBase2) {
        this.firstProber = proberBase;
        this.secondProber = proberBase2;
    }
}
