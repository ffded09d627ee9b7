/*
 * Stateless implementation, shared through INSTANCE, whose zza always returns null instead of a
 * zzea.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.gms.internal.ads.zzcww;

public final class NullAdProvider implements zzcww {
    @Override
    public final zzea zza() {
        return null;
    }

    public static final NullAdProvider INSTANCE = new NullAdProvider();
}
