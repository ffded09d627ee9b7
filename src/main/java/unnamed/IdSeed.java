/*
 * Builds an id whose upper bits hold the creation time and whose lower ten bits hold two 5-bit
 * numbers.
 */
package unnamed;

/**
 * A 64-bit id from the current time in milliseconds and two small numbers (0 to 31 each).
 */
public class IdSeed {
    public final int high;
    public final int low;
    public final long time;

    public IdSeed(int high, int low) {
        this.high = high;
        this.low = low;
        this.time = System.currentTimeMillis();
    }

    public long toLong() {
        // Values above 31 keep only their low five bits: time 1, high 2 and low 35 give 1024 + 64
        // + 3 = 1091.
        return (time << 10) | ((long) (high & 31) << 5) | (low & 31);
    }
}
