/*
 * Shared mapper that ignores its input and always yields Boolean.FALSE, whatever object it is
 * given.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgsa;

public final class ThrowableToFalseMapper implements zzgsa {
    public static final ThrowableToFalseMapper INSTANCE = new ThrowableToFalseMapper();

    public final Object apply(Object obj) {
        return Boolean.FALSE;
    }
}
