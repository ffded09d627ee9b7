package unnamed;

/**
 * Listener type passed along with interstitial ad requests (the code reports through no member of it).
 */
public interface InterstitialListener {
}
