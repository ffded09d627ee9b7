/*
 * Singleton ResultConsumer that casts each value to zzesh and discards it; a value of any other
 * type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzesh;

public final class EmptyConsumer implements ResultConsumer {
    public static final EmptyConsumer INSTANCE = new EmptyConsumer();

    @Override // unnamed.ResultConsumer
    public final void accept(Object obj) {
        zzesh zzeshVar = (zzesh) obj;
    }
}
