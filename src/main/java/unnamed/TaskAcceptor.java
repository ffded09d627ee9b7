/*
 * Shared stateless RemoteCall whose accept casts the client to zzaz and calls zzK with a
 * TaskResultListener that wraps the given TaskCompletionSource.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskAcceptor implements RemoteCall {

    public static final RemoteCall INSTANCE = new TaskAcceptor();

    @Override
    public final void accept(Object client, Object taskCompletionSource) {
        ((zzaz) client).zzK(new TaskResultListener((TaskCompletionSource) taskCompletionSource));
    }

}
