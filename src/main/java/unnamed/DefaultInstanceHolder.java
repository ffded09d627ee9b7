/*
 * Exposes one shared DefaultInstanceHolder, typed as zzqp, through INSTANCE.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqp;

public final class DefaultInstanceHolder implements zzqp {
    public static final zzqp INSTANCE = new DefaultInstanceHolder();
}
