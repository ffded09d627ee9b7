/*
 * Names the threads of an ad worker pool. Each thread gets a shared prefix plus a number from an
 * atomic counter, so threads made at the same time still get distinct names such as "#1", "#2".
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcde;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdWorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount;

    public AdWorkerThreadFactory(zzcde owner) {
        Objects.requireNonNull(owner);
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int number = this.threadCount.getAndIncrement();
        // The capacity is the 31-character prefix plus the digits of the number. For example,
        // number 12 needs 33 characters, so appending never makes the buffer grow.
        StringBuilder name = new StringBuilder(31 + String.valueOf(number).length());
        name.append("AdWorker(SCION_TASK_EXECUTOR) #");
        name.append(number);
        return new Thread(runnable, name.toString());
    }
}
