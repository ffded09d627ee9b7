/*
 * Integer and long range helpers: min, max, clamping, and building progressions and half-open
 * ranges.
 */
package unnamed;

public abstract class RangesKt extends RangesBase
{
    public static int maxInt(final int n, final int n2) {
        int n3 = n;
        if (n < n2) {
            n3 = n2;
        }
        return n3;
    }
    
    public static int minInt(final int n, final int n2) {
        int n3 = n;
        if (n > n2) {
            n3 = n2;
        }
        return n3;
    }
    
    public static long minLong(final long n, final long n2) {
        long n3 = n;
        if (n > n2) {
            n3 = n2;
        }
        return n3;
    }
    
    /**
     * Clamps n into n2..n3. Example: (15, 0, 10) gives 10 and (-3, 0, 10) gives 0. Equal bounds
     * always return that bound, and n2 above n3 throws with both bounds in the message.
     */
    public static int coerceInRange(final int n, final int n2, final int n3) {
        if (n2 <= n3) {
            int n4;
            if ((n4 = n) < n2) {
                n4 = n2;
            }
            int n5;
            if ((n5 = n4) > n3) {
                n5 = n3;
            }
            return n5;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("Cannot coerce value to an empty range: maximum ");
        sb.append(n3);
        sb.append(" is less than minimum ");
        sb.append(n2);
        sb.append(".");
        throw new IllegalArgumentException(sb.toString());
    }
    
    public static IntProgression downTo(final int n, final int n2) {
        // Step -1 counts down from n to n2 inclusive, so 5 downTo 1 covers 5, 4, 3, 2 and 1.
        return IntProgression.Companion.fromClosedRange(n, n2, -1);
    }
    
    public static IntProgression withStep(final IntProgression intProgression, final int n) {
        // The step must be positive, and its sign is taken from the existing progression. Example:
        // 10 downTo 1 withStep 3 calls fromClosedRange(10, 1, -3).
        RangesBase.require(n > 0, Integer.valueOf(n));
        final IntProgression.Companion companion = IntProgression.Companion;
        final int first = intProgression.getFirst();
        final int last = intProgression.getLast();
        int n2 = n;
        if (intProgression.getStep() <= 0) {
            n2 = -n;
        }
        return companion.fromClosedRange(first, last, n2);
    }
    
    public static IntRange until(final int n, int n2) {
        // The end is exclusive, so until(0, 5) gives 0..4. For Integer.MIN_VALUE, n2 - 1 would
        // overflow to Integer.MAX_VALUE, so the empty range is returned instead.
        if (n2 <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(n, n2 - 1);
    }
}
