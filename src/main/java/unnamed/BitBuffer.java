/*
 * Holds one byte per bit and fills it left to right through the position cursor; expand stretches
 * each stored bit into a repeated run.
 */
package unnamed;

public final class BitBuffer {
    public final byte[] bits;

    public int position;

    public BitBuffer(int size) {
        this.bits = new byte[size];
        this.position = 0;
    }

    public final void setBit(int pos, boolean state) {
        this.bits[pos] = (byte)(state ? 1 : 0);
    }

    /**
     * Writing past the array throws ArrayIndexOutOfBoundsException, and position has already moved
     * past the failing index by then.
     */
    public void appendBits(boolean state, int count) {
        for (int i = 0; i < count; i++) {
            setBit(this.position++, state);
        }
    }

    /**
     * Repeats each source bit multiplier times, so bits {1,0} with multiplier 3 give
     * {1,1,1,0,0,0}.
     */
    public byte[] expand(int multiplier) {
        byte[] expandedBits = new byte[this.bits.length * multiplier];
        for (int i = 0; i < expandedBits.length; i++) {
            expandedBits[i] = this.bits[i / multiplier];
        }
        return expandedBits;
    }
}
