/*
 * Keeps the latest network capabilities and writes them into signal maps. zza registers a
 * NetworkCallback built around this monitor as the default-network callback, running on the given
 * executor. zzb copies the capabilities stored through setCapabilities into the map under ntc,
 * plus a numeric transport type under nt. zzc and zzd add nothing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.google.android.gms.internal.ads.zzged;
import com.google.android.gms.internal.ads.zzgoe;
import com.google.android.gms.internal.ads.zzhav;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class NetworkStateMonitor implements zzgoe, zzged {
    public final Context context;
    public final ExecutorService executor;
    /**
     * Stays null until setCapabilities runs; zzb reads it under this object's lock.
     */
    public NetworkCapabilities capabilities = null;

    public NetworkStateMonitor(Context context,
                               ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    public final void setCapabilities(NetworkCapabilities networkCapabilities) {
        this.capabilities = networkCapabilities;
    }

    @Override
    public final ListenableFuture zza() {
        // Registration runs as a task on executor. Any failure there is caught and dropped.
        return zzhav.zze(() -> {
            NetworkCallback callback = new NetworkCallback(this);
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
                if (connectivityManager == null) {
                    // throw null raises a NullPointerException that the empty catch absorbs, so a
                    // missing service skips registration.
                    throw null;
                }
                connectivityManager.registerDefaultNetworkCallback(callback);
            } catch (Throwable unused) {
            }
        }, this.executor);
    }

    @Override
    public final void zzb(Map map) {
        NetworkCapabilities networkCapabilities;
        synchronized (this) {
            networkCapabilities = this.capabilities;
        }
        map.put("ntc", networkCapabilities);
        long networkType;
        synchronized (this) {
            // 2 = VPN, 1 = Wi-Fi, 0 = cellular, -1 = unknown
            networkType = -1;
            NetworkCapabilities current = this.capabilities;
            if (current != null) {
                // The checks run in order, so a VPN over Wi-Fi reports 2. Capabilities with none
                // of the three transports keep -1.
                if (current.hasTransport(4)) {
                    networkType = 2;
                } else if (this.capabilities.hasTransport(1)) {
                    networkType = 1;
                } else if (this.capabilities.hasTransport(0)) {
                    networkType = 0;
                }
            }
        }
        map.put("nt", Long.valueOf(networkType));
    }

    @Override
    public final void zzc(Map map, Context context, View view) {
    }

    @Override
    public final void zzd(Map map) {
    }
}
