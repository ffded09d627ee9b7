/*
 * Turns file, tree and single-document URIs into DocumentFile objects and builds FileEntry values
 * from them, and truncate empties a document through the content resolver. loadEntry relies on
 * getDocumentFile to pick the right DocumentFile factory for the kind of URI. Both report failure
 * as null or false instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

/**
 * Storage Access Framework helpers for FileEntry.
 */
public class DocumentUtils {
    /**
     * Empties the document; false when it cannot be opened for writing.
     */
    public static boolean truncate(Context context, Uri uri) {
        // Mode "wt" opens for writing with truncation, so just opening empties the document, and
        // try-with-resources closes the descriptor right away.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "wt")) {
            // A null descriptor means the resolver gave nothing back, which counts as failure.
            return pfd != null;
        } catch (Exception e) {
            // Any failure, such as a missing document or a refused permission, becomes false
            // instead of propagating.
            return false;
        }
    }

    /**
     * A fresh entry with the document's name, type and size; null when it cannot be read.
     */
    public static FileEntry loadEntry(Context context, Uri uri) {
        DocumentFile file = getDocumentFile(context, uri);
        // A missing document yields null, so callers must check before using the entry.
        if (file == null || !file.exists()) {
            return null;
        }
        FileEntry entry = new FileEntry();
        // The stored URI is the one DocumentFile reports; for a tree URI this is the built
        // document URI, not the URI passed in.
        entry.setUri(file.getUri());
        entry.setName(file.getName());
        entry.setMimeType(file.getType());
        entry.setFileSize(file.length());
        return entry;
    }

    /**
     * The document behind a file, tree or single-document URI.
     */
    public static DocumentFile getDocumentFile(Context context, Uri uri) {
        if (FileUtilsAndroid.isFileUri(uri)) {
            // A file URI is read straight from its path.
            return DocumentFile.fromFile(new java.io.File(uri.getPath()));
        }
        if (FileUtilsAndroid.isTreeUri(uri)) {
            // A tree URI names a directory grant, so its root document id is turned into a
            // document URI that fromSingleUri can read.
            Uri doc = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
            return DocumentFile.fromSingleUri(context, doc);
        }
        return DocumentFile.fromSingleUri(context, uri);
    }
}
