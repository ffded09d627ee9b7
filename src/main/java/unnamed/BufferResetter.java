/*
 * Empties the inherited buffer, setting size to zero and the buffer empty.
 */
package unnamed;

public final class BufferResetter extends ResettableBuffer {
    @Override
    public void reset() {
        size = 0;
        buffer = new byte[0];
    }
}
