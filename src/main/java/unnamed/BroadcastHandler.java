/*
 * Broadcast receiver that calls zzl.zzg() and then zzd.zza with the receiving context on every
 * broadcast, without reading the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.internal.util.client.zzl;
import com.google.android.gms.ads.internal.util.zzd;
import com.google.android.gms.ads.internal.util.zzs;

import java.util.Objects;

public final class BroadcastHandler extends BroadcastReceiver
{

    public BroadcastHandler(zzs owner, byte[] bytes)
    {
        // The owner is only null-checked and not stored; the byte array is ignored.
        Objects.requireNonNull(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        zzl.zzg();
        zzd.zza(context);
    }
}
