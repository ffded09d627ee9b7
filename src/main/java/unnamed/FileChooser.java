/*
 * Launches the system document picker and turns its result into a URI list for a listener.
 * openWithOptions stores maxCount, the persistence choice, the multi-select flag, the application
 * context and a new random request code, then starts ACTION_OPEN_DOCUMENT. The activity result
 * must then be passed to handleResult on the same instance, which matches the request code,
 * gathers URIs, trims them to maxCount, optionally takes persistable permissions and notifies the
 * listener. Its return value tells whether the result was consumed.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FileChooser {
    public static final Logger LOGGER = Logger.getLogger(FileChooser.class);
    public static final Random RANDOM = new Random();
    /**
     * Request Code
     */
    public int requestCode = -1;
    /**
     * Listener
     */
    public FileChooserListener listener = null;
    /**
     * Context
     */
    public Context context = null;
    /**
     * Allow multiple
     */
    public boolean allowMultiple = false;
    /**
     * Persistence permission
     */
    public boolean persistPermission = false;
    /**
     * Max Count
     */
    public int maxCount = -1;

    /**
     * nextInt excludes its bound, so codes fall in 0 to 65534 and fit within 16 bits.
     */
    public static int generateRequestCode() {
        return RANDOM.nextInt(0xFFFF);
    }

    /**
     * Returns false without calling the listener for another request code; returns false after
     * reporting failure for null data or an empty selection; returns true for a cancelled or
     * successful pick.
     */
    public boolean handleResult(int reqCode, int resultCode, Intent data) {
        if (reqCode != requestCode) {
            return false;
        }
        if (data == null) {
            if (listener != null) {
                listener.onFilesSelected(false, allowMultiple, null);
            }
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (listener != null) {
                listener.onFilesSelected(false, allowMultiple, null);
            }
            return true;
        }
        List<Uri> uriList = new ArrayList<>();
        // The single data URI comes first and clip items follow in their order.
        if (data.getData() != null) {
            uriList.add(data.getData());
        }
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uriList.add(clipData.getItemAt(i).getUri());
            }
        }
        if (uriList.size() <= 0) {
            if (listener != null) {
                listener.onFilesSelected(false, allowMultiple, null);
            }
            return false;
        }
        // Drops entries from the end, keeping the first maxCount, for example five URIs with
        // maxCount 3 keep the first three; zero or negative maxCount means no limit.
        while (maxCount > 0 && uriList.size() > maxCount) {
            uriList.remove(uriList.size() - 1);
        }
        // Relies on context having been set by openWithOptions.
        if(persistPermission) {
            for(int i =0; i < uriList.size(); i++) {
                Uri uri = uriList.get(i);
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        if (listener != null) {
            listener.onFilesSelected(true, allowMultiple, uriList);
            // The first URI is stored under the preference key only for multi-select picks with a
            // listener set.
            if (allowMultiple) {
                //Write last directory
                PrefsUtil.getPreferences(context.getApplicationContext()).edit().putString("LIB_COMMON_INIT_DIR_URI", uriList.get(0).toString()).apply();
            }
        }
        return true;
    }

    public void open(Activity context, String[] fileMimeTypes, int maxCount){
        openWithOptions(context, fileMimeTypes, maxCount, false);
    }
    /**
     * Open File Chooser
     * @param context the context
     * @param fileMimeTypes the mime type accept extension
     * @param maxCount max file count
     * @param persistPermission persistance
     */
    public void openWithOptions(Activity context, String[] fileMimeTypes, int maxCount, boolean persistPermission) {
        this.maxCount = maxCount;
        this.persistPermission = persistPermission;
        // Only maxCount 1 means single selection; any other value, including 0 or -1, allows
        // multiple.
        this.allowMultiple = !(maxCount == 1);
        this.context = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

        // Each open replaces the stored code, so a result from an earlier open no longer matches.
        this.requestCode = generateRequestCode();
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if(persistPermission) {
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !(maxCount == 1));
        //Use all file type on build
        intent.setType("*/*");
        if (fileMimeTypes != null && fileMimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, fileMimeTypes);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public void setListener(FileChooserListener listener) {
        this.listener = listener;
    }

    public interface FileChooserListener {
        void onFilesSelected(boolean success, boolean multiple, List<Uri> uriList);
    }
}
