/*
 * Operations a schema offers on message objects passed as Object: hashing, field equality, merging
 * from bytes, from a reader or from another message, size computation, writing, creating
 * instances, making them immutable and checking initialization.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzicn;

import java.io.IOException;

public interface MessageSchema2 {
    int computeHashCode(Object obj);

    void makeImmutable(Object obj);

    void mergeFromBytes(Object obj, byte[] data, int offset, int limit, DecoderRegisters registers);

    int getSerializedSize(Object obj);

    void writeTo(Object obj, MessageWriter writer) throws IOException;

    void mergeFromStream(Object obj, MessageReader reader, zzicn extensionRegistry);

    void mergeFields(Object obj, Object obj2);

    boolean fieldsEqual(Object obj, Object obj2);

    Object newInstance();

    boolean isInitialized(Object obj);
}
