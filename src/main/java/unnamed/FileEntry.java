/*
 * Holds a document's uri, name, mime type, size and last sync time, and runs file operations
 * against that uri through DocumentUtils, DocumentFile and plain File. sync and reload change the
 * stored fields only when the underlying call succeeds. rename may replace the uri and then
 * refreshes every field from it, so callers should read the fields again after it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class FileEntry {

    public Uri uri;

    public String name;
    public String mimeType;

    /**
     * fileSize and lastSyncTime start at 0; lastSyncTime is in milliseconds from
     * System.currentTimeMillis.
     */
    public long fileSize = 0;
    public long lastSyncTime = 0;

    /**
     * Copies all five fields from entry; the Uri and strings are shared by reference, not
     * duplicated.
     */
    public final void copyFrom(FileEntry entry) {
        setUri(entry.getUri());

        setFileSize(entry.getFileSize());
        setLastSyncTime(entry.getLastSyncTime());

        setName(entry.getName());
        setMimeType(entry.getMimeType());
    }
    /**
     * Truncates the document to zero length; only on success are the size set to 0 and the sync
     * time set to now, otherwise the fields stay as they were.
     */
    public boolean sync(@NonNull Context context) {
        boolean successful = DocumentUtils.truncate(context, uri);
        if(successful) {
            setFileSize(0);
            setLastSyncTime(System.currentTimeMillis());
        }

        return successful;
    }
    /**
     * Reads a fresh entry for the current uri and copies it over this one; when none is returned,
     * the fields are left unchanged and false comes back.
     */
    public boolean reload(@NonNull Context context) {
        FileEntry entry = DocumentUtils.loadEntry(context, uri);
        if(entry != null) {
            copyFrom(entry);
        }

        return (entry != null);
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }
    public long getFileSize() {
        return fileSize;
    }
    public String getName() {
        return name;
    }
    public String getMimeType() {
        return mimeType;
    }
    public Uri getUri() {
        return uri;
    }
    public boolean exists(@NonNull Context context) {
        return DocumentUtils.getDocumentFile(context, uri).exists();
    }

    public boolean delete(@NonNull Context context) {
        return DocumentUtils.getDocumentFile(context, uri).delete();
    }

    /**
     * The size last read, in bytes.
     */
    public long length() {
        return fileSize;
    }
    /**
     * Only document URIs are checked; file URIs and anything else return false, which is why
     * isExistingDirectory checks file URIs itself.
     */
    public boolean isDirectory(@NonNull Context context) {
        // Check if document is available
        if(FileUtilsAndroid.isDocumentUri(context, uri)) {
            DocumentFile file = DocumentFile.fromSingleUri(context, uri);
            if(file == null) {
                return false;
            }

            return file.isDirectory();
        }

        return false;
    }
    public boolean isExistingDirectory(@NonNull Context context) {
        if(FileUtilsAndroid.isFileUri(uri)) {
            File file = new File(uri.getPath());
            return file.exists() && file.isDirectory();
        } else {
            return isDirectory(context);
        }
    }
    /**
     * The DocumentFile is chosen by uri kind in the order file, tree, document; any other uri
     * returns false without renaming.
     */
    public boolean rename(Context context, String newName) {
        DocumentFile file = null;

        if(FileUtilsAndroid.isFileUri(uri)) {
            file = DocumentFile.fromFile(new File(uri.getPath()));
        } else if(FileUtilsAndroid.isTreeUri(uri)) {
            file = DocumentUtils.getDocumentFile(context, uri);
        } else if(FileUtilsAndroid.isDocumentUri(context, uri)){
            file = DocumentFile.fromSingleUri(context, uri);
        }

        if(file != null) {
            if(!file.renameTo(newName)) {
                return false;
            }

            // renameTo can give the document a new uri, so it is stored before reload. reload's
            // result is not checked, so true comes back even if the refresh fails.
            uri = file.getUri();
            reload(context);

            return true;
        }

        return false;
    }

    public void setLastSyncTime(long time) {
        this.lastSyncTime = time;
    }
    public void setFileSize(long lng) {
        this.fileSize = lng;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setMimeType(String str) {
        this.mimeType = str;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
