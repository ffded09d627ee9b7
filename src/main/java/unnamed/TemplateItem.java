/*
 * Adds a row type to the copied OverlayItem fields so BaseListAdapter2 can pick a layout per row;
 * rows built from a saved template keep type 0 until setItemType changes it.
 */
package unnamed;

/**
 * A row of the watermark templates list: a saved template (item type 0) or an ad row (type 1).
 */
public class TemplateItem extends OverlayItem implements BaseListAdapter2.ListItem {
    public int itemType = 0;

    public TemplateItem() {
    }

    public TemplateItem(OverlayItem item) {
        super(item);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
