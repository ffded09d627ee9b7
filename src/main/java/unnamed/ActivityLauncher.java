/*
 * Builds an explicit intent for the given viewer class and starts it from the calling activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a file in one of the app's own viewer screens, passing its path and name.
 */
public final class ActivityLauncher {

    public static void openFile(Activity activity, String path, String name, Class<? extends Activity> viewer) {
        Intent intent = new Intent(activity, viewer);
        // The viewer has to read the same extra keys, FILE_PATH and TITLE, to find the file and
        // its name.
        intent.putExtra("FILE_PATH", path);
        intent.putExtra("TITLE", name);
        activity.startActivity(intent);
    }
}
