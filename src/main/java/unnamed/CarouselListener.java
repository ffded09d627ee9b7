package unnamed;

/**
 * Listener type passed along with carousel ad requests (the code reports through no member of it).
 */
public interface CarouselListener {
}
