/*
 * Builds a zzfej around a map from each name in a comma-separated setting to zzch.zza of that
 * name. The map stays empty when the setting is null or empty, or when the SDK level is below the
 * integer read under zzbhv.zzaz.
 */
package unnamed;

import android.os.Build;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzch;
import com.google.android.gms.internal.ads.zzbhv;
import com.google.android.gms.internal.ads.zzfej;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ConfigMapCallable implements Callable {
    public static final ConfigMapCallable INSTANCE = new ConfigMapCallable();

    @Override
    public final Object call() {
        Map datas = new HashMap<>();
        String keys = (String) zzba.zzc().zzd(zzbhv.zzay);
        if (keys != null && !keys.isEmpty() && Build.VERSION.SDK_INT >= ((Integer) zzba.zzc().zzd(zzbhv.zzaz)).intValue()) {
            // A limit of -1 keeps trailing empty pieces, so "a,,b," yields four keys, two of them
            // empty strings.
            for (String str : keys.split(",", -1)) {
                datas.put(str, zzch.zza(str));
            }
        }
        return new zzfej(datas);
    }
}
