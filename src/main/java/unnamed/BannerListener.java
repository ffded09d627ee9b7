package unnamed;

/**
 * Listener type passed along with banner ad requests (the code reports through no member of it).
 */
public interface BannerListener {
}
