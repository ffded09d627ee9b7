package unnamed;

/**
 * Loads the files under a root path, and the media info of one file.
 */
public interface ResultListener {

    void loadMediaInfo(FileItem file);
    void loadFiles(String rootPath);
}
