/*
 * Opens the system chooser for text, a Uri or a file. Each public method builds an Intent, and
 * startChooser launches it, printing and dropping any failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garrolix.videokit.android.R;

import java.io.File;

/**
 * Hands text, files and Uris to other apps through the system chooser.
 */
public final class InterstitialHelper {

    /**
     * Shares a line of text, such as the app's share message.
     */
    public static void open(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text travels as EXTRA_TEXT of a plain-text send.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(activity, intent);
    }

    /**
     * Lets the user pick an app that views the Uri as the given MIME type.
     */
    public static void openWith(Activity activity, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the chosen app read the Uri, which it may not otherwise be allowed to open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    /**
     * Shares a file through the app's FileProvider.
     */
    public static void shareFile(Activity activity, File file) {
        // The authority comes from the file_provider_authority string resource.
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is derived from the file by FileUtils.
        intent.setType(FileUtils.getMimeTypeOfFile(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    private static void startChooser(Activity activity, Intent intent) {
        try {
            // A null title leaves the chooser's heading to the system; a failure, such as no app
            // able to handle the Intent, is printed and the caller is not told.
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
