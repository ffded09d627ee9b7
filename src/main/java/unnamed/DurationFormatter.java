/*
 * Turns a count of seconds into zero-padded clock strings in the US locale, so the digits stay
 * ASCII whatever the device language.
 */
package unnamed;

import java.util.Locale;

/**
 * Seconds as clock text.
 */
public class DurationFormatter {
    /**
     * "HH:mm:ss.SSS", which ffmpeg also takes as a time: 75.5 gives "00:01:15.500".
     */
    public static String format(double seconds) {
        // Negative input is clamped to 0, and the rest is rounded to whole milliseconds.
        long ms = Math.round(Math.max(0, seconds) * 1000);
        // Hours do not wrap: 90000 seconds gives "25:00:00.000".
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /**
     * "HH:mm:ss": 3725 gives "01:02:05".
     */
    public static String formatSeconds(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Whole seconds as "HH:mm:ss".
     */
    public static String formatDuration(double seconds) {
        // floor drops the fraction: 59.9 gives "00:00:59".
        return formatSeconds((int) Math.floor(seconds));
    }
}
