/*
 * Runnable whose run does nothing. The constructor ignores its table argument.
 */
package unnamed;

public final class NoOpRunnable implements Runnable
  {
    public NoOpRunnable(HashTableBase table)
    {
    }

    @Override
    public final void run()
    {
    }
  }
