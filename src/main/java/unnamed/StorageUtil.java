/*
 * Answers the file search's storage questions: whether all-files access applies, whether it is
 * granted, and which volumes to list. API level 30 is Android 11 and API level 24 is Android 7.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageUtil {

    /**
     * All-files access is asked for from Android 11 on.
     */
    public static boolean needsAllFilesAccess(Context context) {
        // Depends only on the API level; context is not read.
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * True when the app may read all of shared storage (Android 11+: all-files access granted).
     */
    public static boolean hasStorageAccess(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        // Below API 30 this method checks no permission and always returns true.
        return true;
    }

    /**
     * The storage volumes with a directory; unmounted ones only when includeUnmounted is true.
     */
    public static List<StorageVolume> getVolumes(Context context, boolean includeUnmounted) {
        List<StorageVolume> volumes = new ArrayList<>();
        // The volume list itself is there from Android 7 on.
        if (Build.VERSION.SDK_INT < 24) {
            return volumes;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (android.os.storage.StorageVolume v : sm.getStorageVolumes()) {
            // From API 30 each volume reports its own directory. Before that, only the primary
            // volume maps to the external storage directory, so on API 24 to 29 at most one volume
            // is returned.
            File dir = Build.VERSION.SDK_INT >= 30 ? v.getDirectory()
                    : (v.isPrimary() ? Environment.getExternalStorageDirectory() : null);
            // A volume without a directory is always skipped; the mounted-state check applies only
            // when includeUnmounted is false.
            if (dir == null || (!includeUnmounted && !Environment.MEDIA_MOUNTED.equals(v.getState()))) {
                continue;
            }
            // The title is the system's user-visible description of the volume.
            volumes.add(new StorageVolume(dir.getAbsolutePath(), v.getDescription(context)));
        }
        return volumes;
    }
}
