/*
 * Throws a zzfq with the given message without declaring it, because the cast to the generic type
 * T is unchecked.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzfq;

public final class ExceptionUtils {
    public static void throwUnchecked(String msg) {
        ExceptionUtils.throwUnchecked0(msg);
    }

    private static <T extends Throwable> void throwUnchecked0(String msg) throws T {
        throw (T) new zzfq(msg);
    }
}
