/*
 * Mutable holder of a zzv config and a RequestCallback; both fields start null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzv;

public final class RequestConfig
{
    public zzv config;
    public RequestCallback callback;
}
