/*
 * Moves work onto the main thread or a background executor, and builds the confirm dialog and
 * toast on the main thread because view code must run there. runOnUiThread runs the task at once
 * when already on the main looper and posts it otherwise, while postDelayed always posts. init
 * must run before appContext is read; it keeps the application context rather than the caller's,
 * so no activity is held.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Main-thread and background helpers, plus a confirm dialog and a toast, for the ad, pay and
 * analytics code.
 */
public abstract class AnalyticsHelper {
    /**
     * Stays null until init runs.
     */
    public static Context appContext = null;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void runOnUiThread(Runnable runnable) {
        // When already on the main thread the task runs inline and has finished before this
        // returns, instead of waiting behind the current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        mainHandler().postDelayed(runnable, delayMs);
    }

    public static void runTask(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Goes through runOnUiThread, so a background caller can open the dialog; the listeners
        // may be null.
        runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show());
    }

    public static void showToast(Activity activity, String text, int duration) {
        runOnUiThread(() -> Toast.makeText(activity, text, duration).show());
    }

    public static Handler mainHandler() {
        // A new Handler is made on every call, and each one posts to the same main queue.
        return new Handler(Looper.getMainLooper());
    }
}
