/*
 * Schema operations for messages handled as plain Objects: merging, initialization checks,
 * equality, hashing, sizing and writing.
 */
package unnamed;

public interface MessageSchema3 {
    void mergeFrom(Object message, Object other);

    boolean isInitialized(Object message);

    void makeImmutable(Object message);

    boolean equals(Object message, Object other);

    void writeTo(Object message, ProtoWriter writer);

    /**
     * Parses the bytes from position up to limit into message, using registers for parser state.
     */
    void mergeFromBytes(Object message, byte[] data, int position, int limit, ParseRegisters registers);

    int getSerializedSize(Object message);

    int hashCode(Object message);
}
