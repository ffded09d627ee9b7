package unnamed;

/**
 * Marker type of result callbacks.
 */
public interface BaseListener2 {
}
