/*
 * Value object holding a nullable session token and app id, with equality, hashing and text built
 * from those two fields. equals accepts any zzgqy and compares its zza and zzb results, which this
 * class implements as the two fields.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgqy;

public final class OverlayDisplayUpdateRequest extends zzgqy
{

    public final String sessionToken;
    public final String appId;

    /**
     * The byte array is ignored.
     */
    public OverlayDisplayUpdateRequest(String sessionToken, String appId, byte bytes[])
    {
        this.sessionToken = sessionToken;
        this.appId = appId;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(obj instanceof zzgqy)
        {
            obj = (zzgqy)obj;
            if(sessionToken == null ? ((zzgqy) (obj)).zza() == null : sessionToken.equals(((zzgqy) (obj)).zza()))
                if(appId == null ? ((zzgqy) (obj)).zzb() == null : appId.equals(((zzgqy) (obj)).zzb()))
                    return true;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        int i = 0;
        int k;
        if(sessionToken == null)
            k = 0;
        else
            k = sessionToken.hashCode();
        // The token hash, or 0 for null, is XORed with the hex form of 1000003 and then multiplied
        // by 1000003. The app id hash is XORed in last, so two nulls hash to 1000003 * 1000003
        // with int overflow.
        k = (k ^ 0xf4243) * 1000003;
        if(appId != null)
            i = appId.hashCode();
        return k ^ i;
    }

    @Override
    public final String toString()
    {
        String s = sessionToken;
        String s1 = appId;
        // The capacity is only a sizing hint based on both values' text lengths; a null field
        // prints as null.
        return (new StringBuilder(String.valueOf(s).length() + 49 + String.valueOf(s1).length() + 1)).append("OverlayDisplayUpdateRequest{sessionToken=").append(s).append(", appId=").append(s1).append("}").toString();
    }

    @Override
    public final String zza()
    {
        return sessionToken;
    }

    @Override
    public final String zzb()
    {
        return appId;
    }
}
