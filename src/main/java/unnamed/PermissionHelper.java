/*
 * Thin layer over FileChooser: it adapts a Listener to the base class's listener type and forwards
 * pick requests and activity results to the base class's open and handleResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garrolix.libs.android.common.imagepicker.activity.AbstractPickFileActivity;

import java.util.List;

/**
 * The system document picker used to add files: picks files of the given extensions (or of any
 * type) and reports the picked Uris to a Listener.
 */
public class PermissionHelper extends FileChooser {

    public interface Listener {
        void onSelectionConfirmed(boolean success, boolean multiple, List<Uri> uris);
    }

    public void setListener(Listener listener) {
        // The method reference wraps listener as a FileChooserListener, and the three arguments
        // pass through unchanged.
        setListener((FileChooserListener) listener::onSelectionConfirmed);
    }

    /**
     * Extensions are mapped to MIME types; ones without a known type are left out, and with none
     * left the picker offers every file. maxCount of zero or less means no limit.
     */
    public void pickFiles(Activity activity, int maxCount, String[] extensions) {
        open(activity, AbstractPickFileActivity.getMimeTypes(extensions), maxCount);
    }

    public void pickAllFiles(Activity activity, int maxCount) {
        // Passing null MIME types means no type filter, which has the same effect as pickFiles
        // with no known extension.
        open(activity, null, maxCount);
    }

    /**
     * Returns true when the result belonged to the last pick.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Call this from the activity's onActivityResult; a false return means the result belongs
        // to some other request.
        return handleResult(requestCode, resultCode, data);
    }
}
