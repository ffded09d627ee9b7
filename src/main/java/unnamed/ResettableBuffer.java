/*
 * size counts the filled bytes of buffer; each subclass defines how reset empties it.
 */
package unnamed;

/** A byte buffer with its filled size; reset empties it. */
public abstract class ResettableBuffer {
    public int size;
    public byte[] buffer;

    public abstract void reset();
}
