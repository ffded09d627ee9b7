/*
 * Always throws ArrayIndexOutOfBoundsException naming the value as a char, e.g. 65 and 3 give
 * "Failed writing A at index 3".
 */
package unnamed;

public final class BufferErrors {

    public static void throwIndexError(int value, int index) {
        throw new ArrayIndexOutOfBoundsException("Failed writing " + ((char) value) + " at index " + index);
    }
}
