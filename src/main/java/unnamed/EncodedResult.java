/*
 * Final pair of a byte array and a flag recording whether those bytes are compressed, exposed
 * through plain getters.
 */
package unnamed;

public final class EncodedResult {

    public final byte[] data;
    public final boolean compressed;

    public EncodedResult(boolean compressed, byte[] data) {
        this.compressed = compressed;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isCompressed() {
        return compressed;
    }


}
