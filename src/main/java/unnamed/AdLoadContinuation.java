/*
 * Runs one suspending call, zzgbf.zzj on the stored target, as a two-argument coroutine body, then
 * completes with Unit. invoke makes a fresh copy through create for each call and starts it.
 * invokeSuspend reads state to tell a first run (0) from a resumption (1), so a resumed body
 * returns Unit instead of calling zzj again.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgbf;

public final class AdLoadContinuation extends ContinuationImpl2 implements BinaryFunction {
    public int state;
    public final zzgbf target;

    public AdLoadContinuation(zzgbf target, Continuation continuation) {
        super(2, continuation);
        this.target = target;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AdLoadContinuation(this.target, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AdLoadContinuation)create((Scope)obj, (Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = CoroutineSingletons.getCoroutineSuspended();
        int i = this.state;
        ResultHelper.throwOnFailure(obj);
        if (i == 0) {
            this.state = 1;
            if (zzgbf.zzj(this.target, this) == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }
}
