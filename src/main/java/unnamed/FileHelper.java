/*
 * Static forwarders to FileUtils for copying a file, formatting a byte count and the video
 * extension filter.
 */
package unnamed;

import java.io.File;

public abstract class FileHelper {

    public static final String[] VIDEO_TYPES = FileUtils.VIDEO_FILTER;

    public static boolean copyFile(File from, File to) {
        return FileUtils.copyFile(from, to);
    }

    public static String formatSize(long size) {
        return FileUtils.formatSize(size);
    }
}
