/*
 * Lets an activity receive picked files by registering it as the listener when it implements
 * FileChooserListener, and passes a picking request with its count cap on to the inherited
 * pickAllFiles.
 */
package unnamed;

import android.app.Activity;

/**
 * PermissionHelper bound to one activity, which hears the picks when it is a FileChooserListener.
 */
public class FileChooserHelper extends PermissionHelper {

    public void bind(Activity activity) {
        if (activity instanceof FileChooserListener) {
            setListener((FileChooserListener) activity);
        }
    }

    public void pickFiles(Activity activity, int maxCount) {
        pickAllFiles(activity, maxCount);
    }
}
