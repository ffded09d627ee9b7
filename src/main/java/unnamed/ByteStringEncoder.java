/*
 * Turns bytes into a hex string; masking with 0xff keeps negative bytes positive, so -1 becomes
 * "ff" rather than a sign-extended value.
 */
package unnamed;

public abstract class ByteStringEncoder {

    /**
     * Lower-case hex, two digits a byte; 8 bytes give a 16-character id.
     */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
