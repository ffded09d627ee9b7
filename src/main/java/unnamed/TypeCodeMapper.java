/*
 * Maps typeCode to a second code: 2 to 10, 5 to 11, 29 to 12 and 42 to 16.
 */
package unnamed;

public final class TypeCodeMapper {

    public final int typeCode;

    public TypeCodeMapper(int index, int typeCode) {
        this.typeCode = typeCode;
    }

    public final int mapToCode() {
        int i = this.typeCode;
        if (i == 2) {
            return 10;
        }
        if (i == 5) {
            return 11;
        }
        if (i == 29) {
            return 12;
        }
        if (i != 42) {
            // 22 gives 1073741824, which is 2 to the 30th. 23 gives 15, and any code not listed
            // gives 0.
            return i != 22 ? i != 23 ? 0 : 15 : 1073741824;
        }
        return 16;
    }
}
