/*
 * Single shared instance of a zzqp implementation that declares no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqp;

public final class DefaultConsentSource implements zzqp {
    public static final zzqp INSTANCE = new DefaultConsentSource();
}
