/*
 * Holds one folder of pickable files: its name, a Uri that stands for the folder, the kind of its
 * files and the file list. getIconRes turns that kind into a stock Android drawable for folders
 * shown without a preview.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (album) of picked-from files: its name, the Uri of a file that stands for it, the
 * FileType of its files when known, and the files themselves.
 */
public class FileGroup {
    public String name;
    public Uri uri;
    /**
     * Starts as FileType.UNKNOWN, so a group whose type is never set falls through getIconRes to
     * the agenda icon.
     */
    public int type = FileType.UNKNOWN;
    public List<FileItem2> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List getItems() {
        return items;
    }

    /**
     * An icon for a folder without a preview image, by the kind of its files.
     */
    public int getIconRes() {
        // Audio and video groups share the play icon.
        if (type == FileType.AUDIO || type == FileType.VIDEO) {
            return android.R.drawable.ic_media_play;
        }
        if (type == FileType.IMAGE) {
            return android.R.drawable.ic_menu_gallery;
        }
        return android.R.drawable.ic_menu_agenda;
    }
}
