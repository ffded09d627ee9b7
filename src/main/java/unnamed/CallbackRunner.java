/*
 * A Runnable that, when run, hands null and the stored callback to the owner's b method; the zzazz
 * constructor argument is accepted but never stored.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzazz;
import com.google.android.gms.internal.ads.zzbsy;
import com.google.android.gms.internal.ads.zzbsz;

public final class CallbackRunner implements Runnable {
    public final zzbsz owner;
    public final zzbsy callback;
    
    public CallbackRunner(zzbsz owner, zzazz ignored, zzbsy callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override // java.lang.Runnable
    public final void run() {
        this.owner.b(null, this.callback);
    }
}
