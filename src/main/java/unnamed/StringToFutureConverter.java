/*
 * Converter, shared through INSTANCE, whose zza casts its argument to String, wraps it in a new
 * zzetw and returns the ListenableFuture that zzhav.zza makes from it; a non-String argument fails
 * the cast.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzetw;
import com.google.android.gms.internal.ads.zzhad;
import com.google.android.gms.internal.ads.zzhav;
import com.google.common.util.concurrent.ListenableFuture;

public final class StringToFutureConverter implements zzhad {
    public static final StringToFutureConverter INSTANCE = new StringToFutureConverter();

    @Override
    public final ListenableFuture zza(Object value) {
        String string = (String) value;
        return zzhav.zza(new zzetw(string));
    }
}
