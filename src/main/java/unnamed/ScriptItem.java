/*
 * Holds one photo path, which stays null until setPath is called. getType and getItemType both
 * return type, which stays 1 unless it is changed.
 */
package unnamed;

/**
 * One picture of the photo album script. Type 1 is a photo, the only type there is.
 */
public class ScriptItem implements ListItem {
    public int type = 1;
    public String path = null;

    public int getType() {
        return type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
