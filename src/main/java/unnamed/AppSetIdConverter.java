/*
 * Turns an AppSetIdInfo into a zzfcz holding its id and scope, and returns it wrapped by zzhav.zza
 * as a ListenableFuture through the shared INSTANCE.
 */
package unnamed;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.internal.ads.zzfcz;
import com.google.android.gms.internal.ads.zzhad;
import com.google.android.gms.internal.ads.zzhav;
import com.google.common.util.concurrent.ListenableFuture;

public final class AppSetIdConverter implements zzhad {
    public static final AppSetIdConverter INSTANCE = new AppSetIdConverter();

    @Override
    public final ListenableFuture zza(Object value) {
        AppSetIdInfo info = (AppSetIdInfo) value;
        // A null input still gives a result instead of an error: a zzfcz with a null id and a
        // scope of -1.
        if (info == null) {
            zzfcz emptyResult = new zzfcz(null, -1);
            return zzhav.zza(emptyResult);
        } else {
            String id = info.getId();
            int scope = info.getScope();
            zzfcz result = new zzfcz(id, scope);
            return zzhav.zza(result);
        }
    }
}
