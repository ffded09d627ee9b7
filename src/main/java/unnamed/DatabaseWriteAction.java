package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.ads.internal.util.client.zzu;
import com.google.android.gms.internal.ads.zzejl;
import com.google.android.gms.internal.ads.zzfnp;

/**
 * Holds the store, listener and key so the write can run later against a supplied database.
 */
public final class DatabaseWriteAction implements zzfnp {

    public final zzejl store;
    public final zzu listener;
    public final String key;

    public DatabaseWriteAction(zzejl store, zzu listener, String key) {
        this.store = store;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public final Object zza(Object input) {
        this.store.b((SQLiteDatabase) input, this.listener, this.key);
        return null;
    }
}
