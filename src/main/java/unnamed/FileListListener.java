/*
 * Callback that receives the files found by a library scan.
 */
package unnamed;

import java.util.List;

/**
 * Receives the files found under the library's root folder.
 */
public interface FileListListener {
    void onFilesLoaded(List<FileItem> fileItems);
}
