package unnamed;

/** Info a SessionState may carry. */
public interface SessionInfo {
}
