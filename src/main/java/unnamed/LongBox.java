/*
 * Mutable long holder compared by value, with a four-byte little-endian export. toBytes keeps the
 * low 32 bits, lowest byte first, e.g. 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
 */
package unnamed;

public final class LongBox implements Cloneable {

    public long value;

    public LongBox(long value) {
        this.value = value;
    }

    public byte[] toBytes() {
        return new byte[]{(byte) (255 & value), (byte) ((65280 & value) >> 8), (byte) ((16711680 & value) >> 16), (byte) ((value & 0xff000000) >> 24)};
    }

    public long getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof LongBox)) {
            return false;
        }
        LongBox longBox = (LongBox) object;
        return this.value == longBox.getValue();
    }

    @Override
    public int hashCode() {
        // Truncating to int still gives equal values equal hashes, as equals requires.
        return (int) value;
    }
}
