/*
 * Receiver for native crash and ANR reports. Its default methods map the Application-based entry
 * points onto the three abstract ones.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Receives what the native crash catcher reports: a fatal signal, or signal 3 (SIGQUIT), which
 * is an ANR when checkIsAnr says so.
 */
public interface ErrorCallback {

    void onNativeCrash(Context context, int signalNumber, String stackTrace);

    boolean checkIsAnr();

    void onAnr(Context context, String stackTrace);

    /**
     * canHandleFatal is true exactly when checkIsAnr is, and handleFatal passes its message on to
     * onAnr.
     */
    default boolean canHandleFatal() {
        return checkIsAnr();
    }

    default void handleFatal(Application application, String message) {
        onAnr(application, message);
    }

    default void onNativeError(Application application, int signal, String message) {
        onNativeCrash(application, signal, message);
    }
}
