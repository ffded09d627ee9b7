/*
 * Formats an ARGB int as six uppercase hex digits; the mask drops alpha, so 0x8000FF00 gives
 * 00FF00 after the prefix.
 */
package unnamed;

/**
 * Colours for ffmpeg filter arguments; the alpha byte is dropped.
 */
public abstract class ColorFormatter {

    /** 0xRRGGBB, e.g. 0xFF0000 for red. */
    public static String toHex(int color) {
        return String.format("0x%06X", color & 0xFFFFFF);
    }

    /** #RRGGBB, e.g. #FF0000 for red. */
    public static String toHexString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
