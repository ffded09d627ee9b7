/*
 * Download callback for downloadApk that turns progress into a percentage on the activity's
 * loading dialog. When the file arrives, it opens the file with a decoded MIME type, then hides
 * the dialog and finishes the activity. On failure it shows the error message.
 */
package com.garrolix.libs.android.plugins.activity;

import java.io.File;

import unnamed.DeviceUtils;
import unnamed.DownloadListener;
import unnamed.ScriptEncoder;

public class ApkDownloadListener extends DownloadListener {

    private final AdAppCompatActivity activity;

    public ApkDownloadListener(AdAppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long downloadedSize, long totalSize) {
        // Percentage is downloaded*100/total in integer arithmetic, so 512 of 2048 bytes gives
        // "25%".
        activity.runOnSafeUiThread(() -> activity.showProgressDialog(downloadedSize * 100 / totalSize + "%"));
    }

    public void onDownloadFinished(File file) {
        String mimeType = ScriptEncoder.decode("YXBwbGljYXRpb24vdm5kLmFuZHJvaWQucGFja2FnZS1hcmNoaXZl");
        DeviceUtils.openFile(activity, file, mimeType);

        activity.runOnSafeUiThread(() -> {
            activity.hideProgressDialog();
            // The activity finishes once the file has been handed to DeviceUtils.openFile.
            activity.finish();
        });
    }

    public void onDownloadFailed(int errorCode, String errorMsg, File file) {
        activity.toast(errorMsg);
        activity.runOnSafeUiThread(() -> activity.hideProgressDialog());
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, Object file) {
        // The generic callbacks receive Object and cast it to File before delegating to the typed
        // handlers.
        onDownloadFailed(errorCode, errorMsg, (File) file);
    }

    @Override
    public void onSuccess(Object object) {
        onDownloadFinished((File) object);
    }

    @Override
    public void onStart(long totalSize) {
    }
}
