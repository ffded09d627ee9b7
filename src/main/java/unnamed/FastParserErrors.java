/*
 * Throws and never returns: appendCharAndThrow raises a FastParser.ParseException whose message is
 * sequence plus value cast to char, so "ab" and 99 give "abc".
 */
package unnamed;

import com.google.android.gms.common.server.response.FastParser;

public final class FastParserErrors {
    public static void appendCharAndThrow(String sequence, int value)
            throws FastParser.ParseException {
        throw new FastParser.ParseException(
                new StringBuilder(sequence).append((char) value).toString());
    }
}
