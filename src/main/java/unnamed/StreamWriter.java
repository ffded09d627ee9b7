package unnamed;

/** Writer a MessageSchema writes a message to. */
public interface StreamWriter {
}
