/*
 * Every toast, snackbar, alert and progress-dialog call goes through runOnSafeUiThread. It drops
 * the work if isFinished is already set, and checks the flag again when the posted work runs,
 * because onDestroy can run in between. onDestroy sets the flag before it dismisses the progress
 * dialog, so nothing still queued can reopen it. All permission requests go through the static
 * requestPermissions with one shared request code, so a single result handler serves them all. The
 * int overloads resolve their strings with getString on the caller's thread, then call the String
 * overloads.
 */
package com.garrolix.libs.android.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrolix.videokit.android.R;
import com.google.android.material.snackbar.Snackbar;

import unnamed.BaseApplication2;
import unnamed.LoadingDialog;

/**
 * Root of every screen in the libs: view lookup, toolbar, toasts, snackbars, alerts, a progress
 * dialog, permission requests and UI-thread helpers that skip work once the screen is destroyed.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Request code of requestPermission(s); AbstractPickFileActivity handles its result.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1001;

    /**
     * True once the screen is destroyed; work posted later is skipped.
     */
    public boolean isFinished = false;

    /**
     * Created on first use by showProgressDialog and then reused; each show replaces its message.
     * onDestroy dismisses it if it is still showing.
     */
    private LoadingDialog progressDialog = null;

    /**
     * Asks the system straight away unless some permission needs a rationale. In that case the
     * title and message are shown first, and only OK goes on to request. Cancel dismisses the
     * dialog, so no request is made and no result arrives.
     */
    public static void requestPermissions(Activity activity, String[] permissions, String title, String message) {
        boolean rationale = false;
        for (String permission : permissions) {
            // Results are ORed, so one permission that needs a rationale puts the whole set behind
            // the dialog. For example, if the first permission gives false and the second gives
            // true, rationale ends up true.
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!rationale) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void requestPermission(Activity activity, String permission, String title, String message) {
        requestPermissions(activity, new String[]{permission}, title, message);
    }

    /**
     * Instance form of the single-permission request, with this screen as the activity.
     */
    public void requestPermission(String permission, String title, String message) {
        requestPermissions(this, new String[]{permission}, title, message);
    }

    /**
     * Returns true when the permission is missing, so callers write if (notPermission(p)) before
     * requesting.
     */
    public boolean notPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public BaseApplication2 getApp() {
        // Throws ClassCastException if the application object is not a BaseApplication2.
        return (BaseApplication2) getApplication();
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
     * the result, not here. An id that is not found yields null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Makes the layout's toolbar the action bar, with a back arrow that calls onNavigationBackClick.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without this id get no toolbar and no error.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Set after setSupportActionBar, so the toolbar keeps this listener rather than the action
        // bar's own navigation handling.
        toolbar.setNavigationOnClickListener(v -> onNavigationBackClick());
    }

    /**
     * Subclasses override this to change what the toolbar arrow does; by default it behaves like
     * the back key.
     */
    protected void onNavigationBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key into the hook below, so subclasses override onBackPressedCompaitble
        // and not onBackPressed.
        onBackPressedCompaitble();
    }

    /**
     * Back key hook for subclasses; the default leaves the screen.
     */
    public void onBackPressedCompaitble() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Set first, so UI work that is already queued sees the flag and is skipped.
        isFinished = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void runOnSafeUiThread(Runnable runnable) {
        // Skips posting at all once the screen is destroyed.
        if (isFinished) {
            return;
        }
        runOnUiThread(() -> {
            // Checked again because onDestroy may run between posting and running. runOnUiThread
            // runs the work at once when it is already called on the UI thread.
            if (!isFinished) {
                runnable.run();
            }
        });
    }

    /**
     * toast, toastInfo and toastSuccess all show a short toast; toastWarning and toastError use
     * the long duration.
     */
    public void toast(String msg) {
        runOnSafeUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toastInfo(String msg) {
        toast(msg);
    }

    public void toastInfo(int resId) {
        toast(getString(resId));
    }

    public void toastSuccess(String msg) {
        toast(msg);
    }

    public void toastSuccess(int resId) {
        toast(getString(resId));
    }

    public void toastWarning(String msg) {
        runOnSafeUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

    public void toastWarning(int resId) {
        toastWarning(getString(resId));
    }

    public void toastError(String msg) {
        runOnSafeUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

    public void toastError(int resId) {
        toastError(getString(resId));
    }

    public void toastSnack(View view, String msg) {
        runOnSafeUiThread(() -> Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show());
    }

    public void toastSnack(View view, int resId) {
        toastSnack(view, getString(resId));
    }

    public void toastSnackAction(View view, String msg, String action, View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps the bar until its action is tapped or it is dismissed some other
        // way.
        runOnSafeUiThread(() -> Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE).setAction(action, listener).show());
    }

    public void toastSnackAction(View view, int msgId, int actionId, View.OnClickListener listener) {
        toastSnackAction(view, getString(msgId), getString(actionId), listener);
    }

    public void alert(String title, String msg, String okText) {
        alert(title, msg, okText, null, null, null);
    }

    public void alert(String title, String msg, String okText, DialogInterface.OnClickListener okListener) {
        alert(title, msg, okText, okListener, null, null);
    }

    public void alert(String title, String msg, String okText, DialogInterface.OnClickListener okListener, String cancelText) {
        alert(title, msg, okText, okListener, cancelText, null);
    }

    /**
     * A null cancelText gives a single-button dialog. A null listener makes its button simply
     * close the dialog.
     */
    public void alert(String title, String msg, String okText, DialogInterface.OnClickListener okListener,
                      String cancelText, DialogInterface.OnClickListener cancelListener) {
        runOnSafeUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(okText, okListener);
            // The cancel button is only added when cancelText is given.
            if (cancelText != null) {
                builder.setNegativeButton(cancelText, cancelListener);
            }
            builder.show();
        });
    }

    public void alert(int title, int msg, int okText) {
        alert(getString(title), getString(msg), getString(okText));
    }

    public void alert(int title, int msg, int okText, DialogInterface.OnClickListener okListener) {
        alert(getString(title), getString(msg), getString(okText), okListener);
    }

    public void alert(int title, int msg, int okText, DialogInterface.OnClickListener okListener, int cancelText) {
        alert(getString(title), getString(msg), getString(okText), okListener, getString(cancelText));
    }

    public void alert(int title, int msg, int okText, DialogInterface.OnClickListener okListener,
                      int cancelText, DialogInterface.OnClickListener cancelListener) {
        alert(getString(title), getString(msg), getString(okText), okListener, getString(cancelText), cancelListener);
    }

    public void showProgressDialog() {
        showProgressDialog((String) null);
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    /**
     * The dialog is only created and touched on the UI thread, inside the safe runner.
     */
    public void showProgressDialog(String msg) {
        runOnSafeUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        });
    }

    public void hideProgressDialog() {
        runOnSafeUiThread(() -> {
            // Does nothing if the dialog was never created.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }
}
