/*
 * equals is not overridden, so two sentinels with the same symbol are still different objects.
 */
package unnamed;

/** Named marker object; instances are compared by identity. */
public final class StringSentinel {
    public final String symbol;

    public StringSentinel(String symbol) {
        this.symbol = symbol;
    }
}
