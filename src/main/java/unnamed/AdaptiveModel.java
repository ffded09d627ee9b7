/*
 * Abstract counter model. Subclasses map a byte position to a slot index. update counts each
 * indexed position and records a hit when the slot's count is below 512. getRatio turns these
 * tallies into a value capped at 0.99.
 */
package unnamed;

public abstract class AdaptiveModel {
    public float scale;
    public int[] counts;
    public int total;
    public int hits;

    public abstract int computeIndex(byte[] data, int offset);

    public AdaptiveModel() {
        reset();
    }

    public float getRatio() {
        // Until there is data and more than four hits, a fixed 0.01 is returned. When total equals
        // hits the divisor would be zero, so that case returns the 0.99 cap.
        if (total > 0 && hits > 4) {
            if (total != hits) {
                // Example: total 20, hits 10 and scale 2 give 10 / (2 * 10) = 0.5.
                float zeroRate = (float) hits / (float) (scale * (total - hits));
                if (zeroRate < 0.99f) {
                    return zeroRate;
                }
            }
            return 0.99f;
        } else {
            return 0.01f;
        }
    }

    public boolean isSaturated() {
        return total > 1024;
    }

    public void update(byte[] data, int signaled, int compressFlags) {
        int index = -1;
        // Only flag value 2 asks the subclass for an index. Any other value leaves the index at
        // -1, so nothing is counted.
        if (compressFlags == 2) index = computeIndex(data, signaled);

        if (index >= 0) {
            total++;
            if (index < counts.length && 512 > counts[index]) hits++;
        }
    }

    public final void reset() {
        total = 0;
        hits = 0;
    }
}
