/*
 * Base record for the history: an id, the tool id stored as type, the output as both a File and a
 * FileEntry, and a timestamp. DownloadTask extends it.
 */
package unnamed;

import java.io.File;

/**
 * One exported file in the history: the tool that made it (type, the tile id), the file and when.
 */
public class ExportRecord {
    public long id = 0;
    public int type = 0;
    public File file = null;
    public FileEntry fileEntry = null;
    public long time = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same as setType: the id of the tool that made the file.
     */
    public void setAction(int action) {
        // setType and setAction write the same field.
        this.type = action;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public FileEntry getFileEntry() {
        return fileEntry;
    }

    public void setFileEntry(FileEntry fileEntry) {
        this.fileEntry = fileEntry;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * setCreateTime and setTime write the same field, so the last call wins.
     */
    public void setCreateTime(long time) {
        this.time = time;
    }
}
