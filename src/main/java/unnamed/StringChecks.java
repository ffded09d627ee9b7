/*
 * Reports true for null or zero-length strings; a string of spaces counts as non-empty.
 */
package unnamed;

public abstract class StringChecks
{
    public static boolean isNullOrEmpty(String str)
    {
        return str == null || str.isEmpty();
    }
}
