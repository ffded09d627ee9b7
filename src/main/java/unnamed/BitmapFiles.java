/*
 * Compresses through Bitmap.compress at quality 90 into a FileOutputStream that is closed on every
 * path out.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a bitmap to a file, creating the parent folder. Returns false when writing fails.
 */
public class BitmapFiles {

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        // getParentFile is null for a bare file name, and then no folder is made; if mkdirs fails,
        // opening the stream throws and the method returns false.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // PNG is lossless, so it ignores the quality value of 90.
            return bitmap.compress(format, 90, os);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(os);
        }
    }
}
