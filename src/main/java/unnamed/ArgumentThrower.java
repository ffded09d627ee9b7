package unnamed;

/**
 * Thrown argument exception helper.
 */
public final class ArgumentThrower {
    
    /**
     * Throws an IllegalArgumentException with concatenated parameters.
     * 
     * @param prefix The message prefix
     * @param param1 The first parameter
     * @param param2 The second parameter
     */
    public static void throwIllegalArgument(String prefix, Object param1, Object param2) {
        // Parameters are appended with no separator, so prefix "bad ", 1 and 2 give the message
        // "bad 12".
        String message = new StringBuilder(prefix)
                .append(param1)
                .append(param2)
                .toString();
        
        // This method never returns normally; every call ends in this exception.
        throw new IllegalArgumentException(message);
    }
}
