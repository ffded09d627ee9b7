package unnamed;

/**
 * Listener type passed along with flow ad requests (the code reports through no member of it).
 */
public interface FlowListener {
}
