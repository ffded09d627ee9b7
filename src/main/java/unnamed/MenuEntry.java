/*
 * Immutable row model: all four values are fixed at construction and are only read back
 * afterwards.
 */
package unnamed;

/**
 * Account centre menu entry: an id the click handler dispatches on, an icon glyph string, a title
 * and the row's view type.
 */
public class MenuEntry implements AdapterItem {
    private final int id;
    /**
     * Held as an int resource value; the row binder decides how it is drawn.
     */
    private final int icon;
    private final String title;
    private final int viewType;

    public MenuEntry(int id, int icon, String title, int viewType) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.viewType = viewType;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Satisfies AdapterItem, so an adapter can choose a row layout for each entry.
     */
    @Override
    public int getViewType() {
        return viewType;
    }
}
