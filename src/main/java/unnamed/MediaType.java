package unnamed;

/**
 * The two kinds of media a thumbnail is taken from: audio (embedded artwork) and video (a frame).
 */
public enum MediaType {
    AUDIO,
    VIDEO
}
