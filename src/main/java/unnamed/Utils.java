/*
 * Provides handle, which accepts an Emitter and does nothing with it.
 */
package unnamed;

public abstract class Utils
{

    public static final void handle(Emitter emitter)
    {
    }
}
