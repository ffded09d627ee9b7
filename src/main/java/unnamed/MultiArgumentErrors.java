/*
 * Always throws IllegalArgumentException with hint followed by the four arguments, e.g.
 * "h",1,"a",2,"b" gives "h1a2b".
 */
package unnamed;

public final class MultiArgumentErrors {

    public static void throwIllegalArgument(String hint, int char1, Object char2, int char3, Object char4) {
        throw new IllegalArgumentException(new StringBuilder(hint).append(char1).append(char2).append(char3).append(char4).toString());
    }

}
