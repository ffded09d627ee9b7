/*
 * Adapts a zzclv callback onto a zzcjz: every zza call ignores its four arguments, calls zzJ on
 * the target, then calls zzq on what the target's zzP returns.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcjz;
import com.google.android.gms.internal.ads.zzclv;
import com.google.android.gms.internal.ads.zzdvr;

public final class ChangeListener implements zzclv {
    public final zzcjz target;
    
    public ChangeListener(zzdvr ignored, zzcjz target) {
        this.target = target;
    }
    
    @Override
    public final void zza(boolean flag, int i, String first, String second) {
        this.target.zzJ();
        this.target.zzP().zzq();
    }
}
