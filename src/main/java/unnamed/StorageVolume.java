/*
 * A pair of root path and display title; StorageUtil.getVolumes builds one from each usable
 * volume's absolute path and description.
 */
package unnamed;

/**
 * A storage volume to search: its root path and a title to show.
 */
public class StorageVolume {
    public String path;
    public String title;

    public StorageVolume(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
