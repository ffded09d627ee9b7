/*
 * Mutable holder for two BigInteger values, both null until their setters run; the byte[]
 * constructor argument is not stored.
 */
package unnamed;

import java.math.BigInteger;

public final class BigIntegerPair {

    public BigInteger first;
    public BigInteger second;

    public BigIntegerPair(byte[] extra) {
    }

    public final BigInteger getFirst() {
        return first;
    }

    public final void setFirst(BigInteger key) {
        this.first = key;
    }

    public final BigInteger getSecond() {
        return second;
    }

    public final void setSecond(BigInteger key) {
        this.second = key;
    }
}
