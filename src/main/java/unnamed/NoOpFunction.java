/*
 * A single shared zzqp instance whose class adds no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqp;

public final class NoOpFunction implements zzqp {
    public static final zzqp INSTANCE = new NoOpFunction();
}
