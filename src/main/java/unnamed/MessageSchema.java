/*
 * Operations that a message type supplies: equality, hashing, size, initialization checks, new
 * instances, merging, making immutable and writing through a StreamWriter.
 */
package unnamed;

public interface MessageSchema {
  boolean fieldsEqual(Object message, Object other);
  
  int getSerializedSize(Object message);
  
  int hashFields(Object message);
  
  boolean isInitialized(Object message);
  
  Object newInstance();

  void mergeFrom(Object message, Object other);
  
  void makeImmutable(Object message);
  
  void writeTo(Object message, StreamWriter writer);
}
