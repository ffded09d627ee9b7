/*
 * Forwards location callbacks to a ListenerHolder. zzd and zze wrap a LocationResult or
 * LocationAvailability in a notifier object and pass it to notifyListener. clear releases the held
 * listener.
 */
package unnamed;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.zzaz;

public final class FusedLocationCallback extends zzaz
{
    public final ListenerHolder listenerHolder;

    public FusedLocationCallback( ListenerHolder listenerHolder )
    {
        this.listenerHolder = listenerHolder;
    }

    /**
     * Synchronised on this instance, so concurrent calls to clear run one at a time.
     */
    public final synchronized void clear()
    {
        this.listenerHolder.clear();
    }

    @Override
    public final void zzd( final LocationResult result )
    {
        this.listenerHolder.notifyListener( new LocationResultNotifier( this, result ) );
    }

    @Override
    public final void zze( final LocationAvailability availability )
    {
        this.listenerHolder.notifyListener( new LocationAvailabilityNotifier( this, availability ) );
    }
}
