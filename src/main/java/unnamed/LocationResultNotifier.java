/*
 * Delivers one stored LocationResult to a listener: notifyListener casts the listener to
 * LocationCallback and passes it the result. A failed notification is ignored.
 */
package unnamed;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationResultNotifier
    implements ListenerHolder.Notifier
{

    public final LocationResult result;

    /**
     * The FusedLocationCallback argument is not kept; only the result is stored.
     */
    public LocationResultNotifier(FusedLocationCallback fusedlocationcallback, LocationResult locationresult)
    {
        result = locationresult;
    }

	@Override
    public final void notifyListener(Object obj)
    {
        ((LocationCallback)obj).onLocationResult(result);
    }

	@Override
    public final void onNotifyListenerFailed()
    {
    }
}
