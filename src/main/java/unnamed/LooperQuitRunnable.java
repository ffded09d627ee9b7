/*
 * Runnable that quits the Looper of whichever thread runs it; the owner argument is only
 * null-checked.
 */
package unnamed;

import android.os.Looper;

import java.util.Objects;

public final class LooperQuitRunnable implements Runnable {
  public LooperQuitRunnable(LooperThread owner) {
    Objects.requireNonNull(owner);
  }

  @Override
  public final void run() {
    Looper looper = Looper.myLooper();
    looper.quit();
  }
}
