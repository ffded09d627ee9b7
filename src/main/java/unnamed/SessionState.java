/*
 * Declares the active flag and the attached SessionInfo that a state reports.
 */
package unnamed;

/** State with an active flag and its info (EmptyActiveState has none). */
public interface SessionState {
    SessionInfo getInfo();

    boolean isActive();
}
