/*
 * Static file helpers for telling files apart by extension, looking up MIME types, checking names
 * and existence, formatting sizes, and copying, moving, reading and writing files. The extension
 * sets are the single source from which the picker filter arrays and the media checks are built.
 * The I/O helpers report failure by returning false or null, and they create missing parent
 * folders before writing.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Static file helpers. Extensions are lower case with the leading dot, e.g. ".mp4".
 */
public abstract class FileUtils {

    /**
     * A LinkedHashSet keeps the listed order, so the filter arrays built below list extensions in
     * this order.
     */
    public static final Set<String> VIDEO_EXTENSIONS = new LinkedHashSet<>(Arrays.asList(
            ".mp4", ".mkv", ".avi", ".webm", ".3gp", ".wmv", ".mpg", ".mpeg", ".vob", ".mov", ".flv",
            ".swf", ".blv", ".m3u8", ".m3u", ".amv", ".ts", ".m4v", ".f4v", ".rmvb", ".rm", ".asf", ".mts", ".m2ts"));
    public static final Set<String> AUDIO_EXTENSIONS = new LinkedHashSet<>(Arrays.asList(
            ".mp3", ".ogg", ".wav", ".m4a", ".aac", ".m4r", ".wma", ".flac", ".ac3", ".mmf", ".amr",
            ".wv", ".mp2", ".opus", ".ape"));
    public static final Set<String> IMAGE_EXTENSIONS = new LinkedHashSet<>(Arrays.asList(
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".apng"));

    /**
     * These names all point to the same set objects, so they always agree with the sets above.
     */
    public static final Set<String> VIDEO_EXTS = VIDEO_EXTENSIONS;
    public static final Set<String> AUDIO_EXTS = AUDIO_EXTENSIONS;
    public static final Set<String> videoExtensions = VIDEO_EXTENSIONS;
    public static final Set<String> audioExtensions = AUDIO_EXTENSIONS;
    /**
     * union builds a new set with the video entries first and then the audio entries.
     */
    public static final Set<String> EXTENSIONS = union(VIDEO_EXTENSIONS, AUDIO_EXTENSIONS);

    /** Picker filters, passed to pickFiles. */
    public static final String[] VIDEO_FILTER = VIDEO_EXTENSIONS.toArray(new String[0]);
    /**
     * The arrays are filled once when the class loads.
     */
    public static final String[] AUDIO_TYPES = AUDIO_EXTENSIONS.toArray(new String[0]);
    public static final String[] IMAGE_TYPES = IMAGE_EXTENSIONS.toArray(new String[0]);
    public static final String[] imageTypes = IMAGE_TYPES;
    public static final String[] MEDIA_TYPES = EXTENSIONS.toArray(new String[0]);
    /**
     * Holds the video extensions followed by the image extensions.
     */
    public static final String[] MEDIA_MIME_TYPES = union(VIDEO_EXTENSIONS, IMAGE_EXTENSIONS).toArray(new String[0]);
    public static final String[] BACKGROUND_FILTER = MEDIA_MIME_TYPES;

    /**
     * Neither input set is changed. An entry in both keeps the position it had in a.
     */
    public static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> set = new LinkedHashSet<>(a);
        set.addAll(b);
        return set;
    }

    /**
     * Returns the extension with its leading dot, or "" when the name has none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        // Taking the later of either separator stops a dot in a folder name from counting, e.g.
        // "a.b/c" gives "" while "dir/c.MP4" gives ".MP4" with its case kept.
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        // With no dot and no separator both indexes are -1, so the result is "". A trailing dot,
        // as in "name.", gives ".".
        if (dot <= slash) {
            return "";
        }
        return name.substring(dot);
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    public static String getExtensionWithDot(String name) {
        return getExtension(name);
    }

    public static boolean isVideo(String name) {
        // Lower-casing with Locale.ROOT makes "CLIP.MP4" match, whatever the device language.
        return VIDEO_EXTENSIONS.contains(getExtension(name).toLowerCase(Locale.ROOT));
    }

    public static boolean isAudio(String name) {
        return AUDIO_EXTENSIONS.contains(getExtension(name).toLowerCase(Locale.ROOT));
    }

    public static String getMimeTypeByExt(String ext) {
        String type = null;
        if (ext != null) {
            // Takes both ".mp4" and "mp4". MimeTypeMap expects the extension without its dot.
            String e = ext.startsWith(".") ? ext.substring(1) : ext;
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(e.toLowerCase(Locale.ROOT));
        }
        // An unknown or null extension gets the generic binary type, so the result is never null.
        return type == null ? "application/octet-stream" : type;
    }

    public static String getMimeType(File file) {
        return getMimeTypeByExt(getExtension(file.getName()));
    }

    public static String getMimeTypeOfFile(File file) {
        return getMimeType(file);
    }

    public static boolean isValidFileName(String name) {
        // "." and ".." are rejected because they name folders rather than files.
        if (StringUtils.isBlank(name) || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Control characters below 32 and the reserved characters in the string are rejected,
            // e.g. "a:b" fails while "a b" passes.
            if (c < 32 || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static String normalize(String path) {
        // Building a File normalizes separators, e.g. "a//b/" becomes "a/b" on Android.
        return new File(path).getPath();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean exists(String path) {
        return StringUtils.isNotEmpty(path) && new File(path).exists();
    }

    public static boolean notExists(File file) {
        return !exists(file);
    }

    /**
     * A file that exists and is not empty.
     */
    public static boolean isValidFile(File file) {
        // Folders, missing files and zero-length files all give false.
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean isReady(File file) {
        return isValidFile(file);
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // unit starts at -1 because size is at least 1024 here, so the loop always divides at
        // least once.
        int unit = -1;
        // The loop stops at TB, so larger sizes show as a TB count above 1024. For example, 1536
        // gives "1.50 KB" and 1048576 gives "1.00 MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ENGLISH keeps the decimal point a dot on every device.
        return String.format(Locale.ENGLISH, "%.2f %s", value, units[unit]);
    }

    /**
     * Neither stream is closed here; the caller owns both streams.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /**
     * Copies from to to, creating to's parent folder. Returns false on any failure.
     */
    public static boolean copyFile(File from, File to) {
        // A missing source or a folder returns false before any output file is created.
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below fails and the method returns false.
            parent.mkdirs();
        }
        // Both streams are closed when the block ends, and an existing target is truncated and
        // overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copy(File from, File to) {
        return copyFile(from, to);
    }

    /**
     * Renames from to to, or copies and deletes when a rename is not possible.
     */
    public static boolean moveFile(File from, File to) {
        // Unlike copyFile, this dereferences both arguments without a null check, so a null throws
        // NullPointerException.
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // renameTo can fail, for example across storage volumes, which is why copying follows.
        if (from.renameTo(to)) {
            return true;
        }
        if (copyFile(from, to)) {
            // The delete result is not checked, so true means the target was written, even if the
            // source remains.
            from.delete();
            return true;
        }
        return false;
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static String readString(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // toString(charset) throws UnsupportedEncodingException, an IOException, for an
            // unknown charset name.
            return out.toString(charset);
        } finally {
            // Unlike copyStream, this closes the input stream, even when reading fails.
            in.close();
        }
    }

    public static String readToString(InputStream in, String charset) throws IOException {
        return readString(in, charset);
    }

    /**
     * Reads a UTF-8 text file; null when it cannot be read.
     */
    public static String readText(File file) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so it also gives null.
            return readString(new FileInputStream(file), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeBytes(byte[] bytes, File file) {
        // Missing parent folders are created first, and an existing file is overwritten.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeText(String text, File file) {
        return writeBytes(text.getBytes(StandardCharsets.UTF_8), file);
    }

    public static boolean writeString(String text, File file) {
        return writeText(text, file);
    }
}
