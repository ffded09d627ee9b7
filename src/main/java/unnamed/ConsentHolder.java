/*
 * Exposes one shared instance of this member-less zzqp implementation as INSTANCE.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqp;

public final class ConsentHolder
    implements zzqp
{

    public static final zzqp INSTANCE = new ConsentHolder();

}
