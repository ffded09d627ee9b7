/*
 * On token cancellation, calls c() on whatever TaskCompletionSource.a returns for the held source.
 */
package unnamed;

import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TokenCancelForwarder implements OnTokenCanceledListener {
    public final TaskCompletionSource source;

    public TokenCancelForwarder(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public final void onCanceled() {
        TaskCompletionSource.a(this.source).c();
    }
}
