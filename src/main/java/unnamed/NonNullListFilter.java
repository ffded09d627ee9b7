/*
 * Shared stateless function that copies a list of zzbku items into a new ArrayList, dropping null
 * entries and keeping the rest in order.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbku;
import com.google.android.gms.internal.ads.zzgsa;

import java.util.ArrayList;
import java.util.List;

public final class NonNullListFilter implements zzgsa {

    public static final NonNullListFilter INSTANCE = new NonNullListFilter();

    @Override
    public final Object apply(Object obj) {
        List<zzbku> list = (List) obj;
        List arrayList = new ArrayList();
        // For example, [x, null, y] gives [x, y]; a null input list throws NullPointerException.
        for (zzbku item : list) {
            if (item != null) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }
}
