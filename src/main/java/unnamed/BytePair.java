/*
 * Holds two byte arrays as given. The arrays are not copied, so changes through the getters or
 * fields show up in both places.
 */
package unnamed;

public final class BytePair
{
    public BytePair(final byte[] first, final byte[] second) {
        bytes1 = first;
        bytes2 = second;
    }

    public final byte[] bytes1;
    public final byte[] bytes2;
    
    public byte[] getFirst() {
        return this.bytes1;
    }
    
    public byte[] getSecond() {
        return this.bytes2;
    }
    
    
}
