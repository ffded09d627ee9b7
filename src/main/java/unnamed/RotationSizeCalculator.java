/*
 * Computes the bounding box of a rotated rectangle from the absolute cosine and sine of the angle,
 * then rounds each odd side up to the next even number.
 */
package unnamed;

/**
 * Size of the box that holds a width x height picture rotated by a number of degrees.
 */
public class RotationSizeCalculator {

    public static ImageLoader.ImageSize calculate(int width, int height, int degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        // For 100 x 50 at 45 degrees, both sides are round(150 * 0.7071) = 106. At 90 degrees the
        // sides swap to 50 x 100.
        int boxWidth = (int) Math.round(width * cos + height * sin);
        int boxHeight = (int) Math.round(width * sin + height * cos);
        // yuv420p video needs even sides
        boxWidth += boxWidth % 2;
        boxHeight += boxHeight % 2;
        return new ImageLoader.ImageSize(boxWidth, boxHeight);
    }
}
