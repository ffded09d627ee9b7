/*
 * Abstract zzpm subclass whose constructor takes a zzpl and discards it.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzpl;
import com.google.android.gms.internal.consent_sdk.zzpm;

public abstract class BaseConsentRequest extends zzpm
{
    public BaseConsentRequest(zzpl source)
    {

    }
}
