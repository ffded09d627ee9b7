/*
 * Always throws IllegalArgumentException whose message reads the value, to, the target type, then
 * unknown.
 */
package unnamed;

public final class TypeErrors {
    public static void throwUnknownConversion(Object value, Object targetType) {
        String message = value + " to " + targetType + " unknown";
        throw new IllegalArgumentException(message);
    }
}
