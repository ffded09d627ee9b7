/*
 * Coroutine continuation used by zzgbf. Each resume stores the incoming value and re-enters
 * zzgbf.zzp with this object as its state.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgbf;

public final class ContinuationWrapper extends ContinuationBase {
    public int labelState;
    public Object pending;
    public final zzgbf owner;
    public Object result;

    public ContinuationWrapper(zzgbf owner, ContinuationHandle continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // unnamed.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of labelState before handing control back to zzgbf.zzp. The lower bits
        // stay unchanged.
        this.labelState |= Integer.MIN_VALUE;
        return zzgbf.zzp(this.owner, this);
    }
}
