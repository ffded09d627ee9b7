/*
 * Stores a long and, for each object passed in, casts it to zzqi and calls its zza with that
 * value.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzqi;

public final class ValueSetterConsumer implements zzdz
{
	public final long value;

	public ValueSetterConsumer(long value)
	{
		this.value = value;
	}

	@Override
	public final void zza(Object obj)
	{
		((zzqi) obj).zza(value);
	}
}
