/*
 * Converts between plain values, sv1 results and hq objects. recoverCompletion turns an hq into
 * sv1.a of its cause passed through tv1.a. wrapFailure and wrapWithHandler wrap any Throwable that
 * sv1.b finds into a new hq.
 */
package unnamed;

public abstract class ResultKt {
    public static final Object recoverCompletion(Object obj, ht continuation) {
        if (!(obj instanceof hq)) {
            return sv1.a(obj);
        }
        sv1.a companion = sv1.b;
        Throwable cause = ((hq) obj).a;
        return sv1.a(tv1.a(cause));
    }

    public static final Object wrapFailure(Object obj, al continuation) {
        Throwable e = sv1.b(obj);
        if (e == null) {
            return obj;
        }
        return new hq(e, false, 2, null);
    }

    public static final Object wrapWithHandler(Object obj, ah0 onCancellation) {
        Throwable e = sv1.b(obj);
        if (e == null) {
            // With no Throwable, a non-null handler wraps the value in iq; otherwise the value
            // comes back as is.
            return onCancellation != null ? new iq(obj, onCancellation) : obj;
        }
        return new hq(e, false, 2, null);
    }

    public static Object wrapWithHandler(Object obj, ah0 onCancellation, int mask, Object unused) {
        // Bit 1 of mask drops the handler, e.g. mask 1 calls the two-argument form with null.
        return wrapWithHandler(obj, (mask & 1) != 0 ? null : onCancellation);
    }
}
