/*
 * Configures BaseTableSpec with two BitPacker instances built over the static tables, the value 6,
 * ZERO_KEY and ConfigConstants.c.
 */
package unnamed;

public class TableBasedSpec extends BaseTableSpec {
    public TableBasedSpec() {
        // Both packers receive the same arguments 3, 7, 2 and 15 and differ only in their table.
        // Static arrays are filled when the class initializes, which finishes before any
        // constructor runs, so this super call always sees populated tables.
        super(new BitPacker(3, 7, 2, 15, STATE_TABLE), 6, new BitPacker(3, 7, 2, 15, NEXT_TABLE), ZERO_KEY, ConfigConstants.c);
    }

    /**
     * Thirty-two rows, each packed by BitPacker.b from eight values. Rows 0 to 15 are mostly zeros
     * with a few nonzero entries, and rows 16 to 31 are all 2s.
     */
    public static int[] STATE_TABLE = {
            BitPacker.b(2, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 1, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 3, 0, 0, 0),
            BitPacker.b(0, 4, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 5, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(0, 0, 0, 0, 0, 0, 0, 0),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
            BitPacker.b(2, 2, 2, 2, 2, 2, 2, 2),
    };

    /**
     * Five rows, each packed by BitPacker.b from eight values, just like STATE_TABLE.
     */
    public static int[] NEXT_TABLE = {
            BitPacker.b(0,3,1,0,0,0,1,1),
            BitPacker.b(1,1,1,1,2,2,2,2),
            BitPacker.b(2,2,1,1,1,4,1,1),
            BitPacker.b(1,1,1,1,5,1,1,1),
            BitPacker.b(1,1,1,2,0,0,0,0),
    };

    /**
     * Six zeros, handed to the superclass as they are.
     */
    public static int[] ZERO_KEY = new int[]{0, 0, 0, 0, 0, 0};
}
