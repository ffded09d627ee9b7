/*
 * A location API call that sends a zzbq request through the client it is executed with.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzaf;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.location.zzbq;

public final class LocationRequestTask extends LocationApiCall {
    public final zzbq request;

    /**
     * Only the client goes to the superclass. The request is kept for execute.
     */
    public LocationRequestTask(zzaf api, GoogleApiClient googleApiClient, zzbq request) {
        super(googleApiClient);
        this.request = request;
    }

    @Override // unnamed.LocationApiCall
    public final void execute(Api.AnyClient anyClient) {
        ((zzaz) anyClient).zzw(this.request, this);
    }
}
