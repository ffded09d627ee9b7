/*
 * Wraps a File as a FileItem2. setFile records the absolute path and sorts the file by its
 * lower-cased extension, reading only the header of images to get their dimensions. The extra
 * fields hold the output file, the thumbnail, the progress and the list row state. getDuration and
 * getResolution prefer text that was set directly and otherwise fall back to the loaded values.
 * Equality and hashing follow the wrapped File.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A file in the file library or in a tool's file list. The kind (image, video, audio, other) comes
 * from the extension; size, duration and thumbnail are filled in when the media info is loaded.
 * Its height is FileItem2's pageCount. Two items are equal when they stand for the same path, so
 * a selection survives a reload.
 * For the tools' lists the type is the row state: 1 waiting, 2 working, 3 done, 4 failed, 5 an ad
 * row; only an ad row has its own view type.
 */
public class FileItem extends FileItem2 implements ListItem {
    public File file;
    public File outputFile;
    public String thumbnailPath;
    public boolean thumbnailLoaded = false;
    public String duration;
    public String resolution;
    public int progress = 0;
    /**
     * View type for the list adapter: 5 for an ad row, 1 for every other row.
     */
    public int itemType = 1;
    /**
     * Row state returned by getType; it can differ from itemType, which only tells an ad row
     * apart.
     */
    public int state = 1;

    public FileItem() {
    }

    public FileItem(File file) {
        setFile(file);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        // The path in FileItem2 is kept in step with the File, so getPath and file always name the
        // same file.
        setPath(file.getAbsolutePath());
        // A name without an extension gives "", which matches no set and ends in FileSource.FILE.
        String ext = FileUtils.getExtension(file.getName()).toLowerCase();
        if (FileUtils.IMAGE_EXTENSIONS.contains(ext)) {
            setSource(FileSource.IMAGE);
            // Only the header is read, for the size shown beside the thumbnail.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the dimensions are filled in and no pixels are
            // decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            setWidth(options.outWidth);
            // The height is stored in pageCount, which getResolution reads back as the second
            // number.
            setPageCount(options.outHeight);
        } else if (FileUtils.VIDEO_EXTENSIONS.contains(ext)) {
            setSource(FileSource.VIDEO);
        } else if (FileUtils.AUDIO_EXTENSIONS.contains(ext)) {
            setSource(FileSource.AUDIO);
        } else {
            setSource(FileSource.FILE);
        }
    }

    public MediaType getMediaType() {
        if (getSource() == FileSource.VIDEO) return MediaType.VIDEO;
        if (getSource() == FileSource.AUDIO) return MediaType.AUDIO;
        // Images and other files give null, so callers must handle a missing media type.
        return null;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isThumbnailLoaded() {
        return thumbnailLoaded;
    }

    public void setThumbnailLoaded(boolean thumbnailLoaded) {
        this.thumbnailLoaded = thumbnailLoaded;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The text given to setDuration(String), else the loaded duration as "mm:ss", else "".
     */
    public String getDuration() {
        if (duration != null) return duration;
        // A negative durationMs means the media info is not loaded yet, and the result is then the
        // empty string.
        return durationMs >= 0 ? formatDuration() : "";
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        if (resolution != null) return resolution;
        // Both numbers must be positive, e.g. width 1920 and pageCount 1080 give "1920x1080". An
        // undecodable image gives "".
        return width > 0 && pageCount > 0 ? width + "x" + pageCount : "";
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getType() {
        // Returns the row state, not the view type, so an ad row reads 5 and the other rows read 1
        // to 4.
        return state;
    }

    public void setType(int type) {
        // setType(3) leaves itemType at 1 and sets state to 3. setType(5) sets both to 5, giving
        // the ad row its own view type.
        this.itemType = type == 5 ? 5 : 1;
        this.state = type;
    }

    /**
     * Changes only the row state, so a row's view type stays as it is.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getViewType() {
        return itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An item without a File equals only itself.
        if (!(o instanceof FileItem) || file == null) return false;
        return file.equals(((FileItem) o).file);
    }

    @Override
    public int hashCode() {
        // With no File, the identity hash matches equals, which then treats only the same instance
        // as equal.
        return file == null ? System.identityHashCode(this) : file.hashCode();
    }
}
