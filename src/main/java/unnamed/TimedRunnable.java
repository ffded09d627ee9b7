package unnamed;

import com.google.android.gms.internal.measurement.zzee;

/**
 * Base for tasks run against a zzee host. The constructor reads currentTimeMillis and
 * elapsedRealtime from host.b. run skips the task when zzee.a(host) is true; otherwise it runs
 * runTask and passes any exception to zzee.l together with reportErrors.
 */
public abstract class TimedRunnable implements Runnable {
    public final zzee host;
    public final boolean reportErrors;
    public final long startTimeMillis;
    public final long startElapsedMillis;

    public TimedRunnable(zzee host, boolean reportErrors) {
        this.host = host;
        this.startTimeMillis = host.b.currentTimeMillis();
        this.startElapsedMillis = host.b.elapsedRealtime();
        this.reportErrors = reportErrors;
    }

    public abstract void runTask();

    public void onFinish() {
    }

    @Override
    public final void run() {
        // onFinish runs on this skip path and after an exception, but not after runTask returns
        // normally.
        if (zzee.a(this.host)) {
            onFinish();
            return;
        }
        try {
            runTask();
        } catch (Exception e) {
            zzee.l(this.host, e, false, this.reportErrors);
            onFinish();
        }
    }
}
