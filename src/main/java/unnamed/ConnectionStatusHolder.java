/*
 * Adapts a zabe client to the zaj interface by forwarding isConnected to it, keeping no other
 * state.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.zaj;

public final class ConnectionStatusHolder implements zaj {
    public final zabe client;

    public ConnectionStatusHolder(zabe googleApiClient) {
        this.client = googleApiClient;
    }

    @Override
    public final boolean isConnected() {
        return client.isConnected();
    }
}
