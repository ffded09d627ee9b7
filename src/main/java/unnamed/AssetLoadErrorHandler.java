/*
 * Handles a failed asset load by logging it with the message and the exception, then returning the
 * future that zzhav.zza builds from null in place of the error.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzhad;
import com.google.android.gms.internal.ads.zzhav;
import com.google.common.util.concurrent.ListenableFuture;

public final class AssetLoadErrorHandler implements zzhad
{
	public AssetLoadErrorHandler(Object unused)
	{
	}

	@Override
	public final ListenableFuture zza(Object obj)
	{
		zze.zzb("Error during loading assets.", (Exception) obj);

		return zzhav.zza(null);
	}
}
