/*
 * Contract for loading media info for a list of file paths.
 */
package unnamed;

import java.util.List;

/**
 * Loads media info for picked files and reports to a FilePickListener.
 */
public interface FilePicker {
    void loadMediaInfos(List<String> paths);
}
