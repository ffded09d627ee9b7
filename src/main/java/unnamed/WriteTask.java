/*
 * Callable that writes one stored value through a zzgeb writer and returns null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgeb;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class WriteTask implements Callable {
    public final zzgeb writer;
    public final Object value;

    public WriteTask(zzgeb writer, Object value) {
        this.writer = writer;
        this.value = value;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        // An IOException from the writer propagates out of call, so an executor reports it through
        // the task's Future.
        this.writer.b(this.value);
        return null;
    }
}
