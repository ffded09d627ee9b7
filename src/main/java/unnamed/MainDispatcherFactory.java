/*
 * Supplies a coroutine MainDispatcher bound to Android's main Looper by wrapping a Handler from
 * Handlers.createHandler in a HandlerContext. The factory list argument is not read. When no main
 * looper is available, it logs a message and returns null, and hintOnError names the test helper
 * to use instead.
 */
package unnamed;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class MainDispatcherFactory implements DispatcherFactory {
    @Override // unnamed.DispatcherFactory
    public int loadPriority() {
        // Equals Integer.MAX_VALUE / 2.
        return 1073741823;
    }

    @Override // unnamed.DispatcherFactory
    public MainDispatcher createDispatcher(List allFactories) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            return new HandlerContext(Handlers.createHandler(mainLooper, true), null, 2, null);
        }
        Logger.log("The main looper is not available");
        return null;
    }

    @Override // unnamed.DispatcherFactory
    public String hintOnError() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }
}
