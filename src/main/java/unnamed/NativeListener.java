package unnamed;

/**
 * Listener type passed along with native ad requests (the code reports through no member of it).
 */
public interface NativeListener {
}
