/*
 * Requests location updates through a Google API client. When executed with the client, it wraps
 * the listener in a listener holder tagged with the listener class's simple name. It then sends
 * that holder and the request to the location client, along with a callback built from this task.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzbj;
import com.google.android.gms.internal.location.zzz;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public final class LocationUpdateTask
		extends LocationApiMethod
{
	public final LocationRequest request;
	public final LocationListener listener;

	public LocationUpdateTask(zzz api, GoogleApiClient googleApiClient, LocationRequest locationRequest, LocationListener locationListener)
	{
		super(googleApiClient);
		this.request = locationRequest;
		this.listener = locationListener;
	}

	@Override
	public final void execute(Api.AnyClient anyClient)
	{
		zzaz locationClient;
		LocationApiCallback callback;

		// The callback is constructed with this task.
		callback = new LocationApiCallback(this);
		// The client passed in is cast to the location client type; any other client type fails
		// here.
		locationClient = (zzaz) anyClient;
		locationClient.zzC(this.request, ListenerHolders.createListenerHolder(this.listener, zzbj.zzb(), LocationListener.class.getSimpleName()), callback);
	}
}
