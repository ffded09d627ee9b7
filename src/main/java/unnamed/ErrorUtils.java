/*
 * Appends customMessage to the caller's builder, changing that builder, then always throws
 * IllegalStateException with the combined text.
 */
package unnamed;

public final class ErrorUtils {
    public static void failWith(StringBuilder errorMessage, Object customMessage) {
        errorMessage.append(customMessage);
        String messageString = errorMessage.toString();
        throw new IllegalStateException(messageString);
    }
}
