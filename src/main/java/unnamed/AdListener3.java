/*
 * Value object for a requested ad width and height, fixed at construction; there is no range
 * check, so zero or negative sizes pass through.
 */
package unnamed;

/**
 * Requested size of a native/flow/carousel ad view, in pixels.
 */
public class AdListener3 {
    public final int width;
    public final int height;

    public AdListener3(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
