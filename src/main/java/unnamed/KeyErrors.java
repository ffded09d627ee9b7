package unnamed;

/** Throws an IllegalArgumentException that names the offending key. */
public final class KeyErrors {
  /**
   * Always throws. The message is joined to the key with no separator, so it should end with its
   * own spacing.
   */
  public static void throwKeyError(String message, Object key, Object columnKey) {
    throw new IllegalArgumentException(message + key + " for key \"" + columnKey + '"');
  }
}
