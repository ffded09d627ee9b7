/*
 * Runnable that, when run, calls zzc on the owner's d field with the stored key and null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdyz;

public final class DispatchRunnable implements Runnable {

    public final zzdyz owner;
    public final String key;

    public DispatchRunnable(zzdyz owner, String str) {
        this.owner = owner;
        this.key = str;
    }

    @Override
    public final void run() {
        this.owner.d.zzc(this.key, null);
    }
}
