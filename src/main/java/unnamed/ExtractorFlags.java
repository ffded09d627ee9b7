/*
 * Abstract zzafl implementation holding one constant, NONE, equal to zero.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzafl;

public abstract class ExtractorFlags implements zzafl
{

    public static final int NONE = 0;
}
