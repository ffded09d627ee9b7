/*
 * Set the source directory, the target file and an optional listener, then call start. addDir
 * walks the tree depth-first, writing each regular file as an entry whose name is its path under
 * sourceDir joined with slashes. It descends into subdirectories without writing entries for the
 * directories themselves, so empty directories are not stored. Any IOException ends the run with
 * success false.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs every file under sourceDir into targetFile, with paths relative to sourceDir. start runs
 * on the calling thread and reports the result to the listener before it returns.
 */
public class ZipTask {
    public File sourceDir = null;
    public File targetFile = null;
    public Listener listener = null;

    public void setSourceDir(File sourceDir) {
        this.sourceDir = sourceDir;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        boolean ok = true;
        // try-with-resources closes the stream, which finishes the archive, before the listener
        // runs; an error while closing lands in the same catch.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(targetFile))) {
            addDir(zos, sourceDir, "");
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        // The listener is called once per start, on success and on failure.
        if (listener != null) {
            listener.onFinished(ok, targetFile);
        }
    }

    private void addDir(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory; that is treated as
        // empty, so an unreadable sourceDir still gives an empty archive and success true.
        if (files == null) {
            return;
        }
        // One 8 KB buffer per directory level is reused for all of its files.
        byte[] buffer = new byte[8192];
        for (File f : files) {
            if (f.isDirectory()) {
                // The prefix grows by one segment per level, e.g. sourceDir/a/b/c.txt becomes the
                // entry "a/b/c.txt".
                addDir(zos, f, prefix + f.getName() + "/");
                continue;
            }
            zos.putNextEntry(new ZipEntry(prefix + f.getName()));
            try (InputStream in = new FileInputStream(f)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    zos.write(buffer, 0, n);
                }
            }
            // Closing the entry completes it before the next putNextEntry begins.
            zos.closeEntry();
        }
    }

    public interface Listener {
        void onFinished(boolean success, File zipFile);
    }
}
