/*
 * Always throws Guava's VerifyException with the given message; never returns normally.
 */
package unnamed;

import com.google.common.base.VerifyException;

public final class VerifyHelper
{
    public static void fail(String message) { throw new VerifyException(message); }
}
