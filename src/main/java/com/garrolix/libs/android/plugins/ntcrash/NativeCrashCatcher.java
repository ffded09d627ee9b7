/*
 * Passes native signal reports to a Java ErrorCallback kept in static state that every method here
 * shares. catchSignals stores the Application and callback, then hands the signal list to native
 * code. onNativeException reads both fields when a signal is reported. The two setters forward
 * extra context only when the callback is a NativeCrashHandler.
 */
package com.garrolix.libs.android.plugins.ntcrash;

import android.app.Application;

import unnamed.ErrorCallback;
import unnamed.NativeCrashHandler;
import unnamed.StringUtils;

public class NativeCrashCatcher {

    private static Application application;
    private static ErrorCallback onNativeCrashHandler;

    public static native void catchSignalsInner(int[] catchSignals);

    public static native void _exit(int code);

    public static native void throwNativeCrash(int code);

    /**
     * Both static fields are set before catchSignalsInner runs, so a report that arrives right
     * after registration already finds the application and callback.
     */
    public static void catchSignals(Application application, int[] catchSignals, ErrorCallback onNativeCrashHandler) {
        NativeCrashCatcher.application = application;
        NativeCrashCatcher.onNativeCrashHandler = onNativeCrashHandler;
        catchSignalsInner(catchSignals);
    }

    public static ErrorCallback getOnNativeCrashHandler() {
        return onNativeCrashHandler;
    }

    public static void onNativeException(int signal, String message) {
        // Signal 3 goes to handleFatal only when the callback agrees to handle it. Any other
        // signal, or a refused 3, goes to onNativeError, and with no callback the report is
        // dropped. A null or empty message is passed on as an empty string.
        if (signal == 3 && onNativeCrashHandler != null && onNativeCrashHandler.canHandleFatal()) {
            onNativeCrashHandler.handleFatal(application, StringUtils.isEmpty(message) ? "" : message);
        } else if (onNativeCrashHandler != null) {
            onNativeCrashHandler.onNativeError(application, signal, StringUtils.isEmpty(message) ? "" : message);
        }
    }

    public static void setLastActivityName(String activityName) {
        if (onNativeCrashHandler instanceof NativeCrashHandler) {
            ((NativeCrashHandler) onNativeCrashHandler).setLastMessage(activityName);
        }
    }

    public static void setLastNativeCrashInfo(String info) {
        if (onNativeCrashHandler instanceof NativeCrashHandler) {
            ((NativeCrashHandler) onNativeCrashHandler).setLastDetail(info);
        }
    }

    public static void setOnNativeCrashHandler(ErrorCallback onNativeCrashHandler) {
        NativeCrashCatcher.onNativeCrashHandler = onNativeCrashHandler;
    }
}
