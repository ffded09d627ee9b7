/*
 * Contract of the file picker presenter; the media store query and the folder scan both take the
 * file extensions to match.
 */
package unnamed;

/**
 * Finds files to pick: through the media store, or by scanning a folder tree, and loads a file's
 * media info. Results go to the presenter's ItemsCallback as FileGroups.
 */
public interface IPickFilePresenter {
    boolean hasStorageAccess();

    void loadMediaFiles(String[] extensions);

    void loadMediaInfo(FileItem2 fileItem);

    void scanFiles(String[] extensions, String dirPath, String[] excludePaths);
}
