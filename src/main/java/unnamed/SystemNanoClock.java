package unnamed;

import com.google.android.gms.internal.play_billing.zzbl;

public final class SystemNanoClock extends zzbl {
  @Override
  public final long zza() {
    // Monotonic nanoseconds unrelated to wall-clock time. Only differences are meaningful.
    return System.nanoTime();
  }
}
