/*
 * Built from a MediaInfo through MediaInfo's constructor, and reports itself to BaseListAdapter2
 * as an item.
 */
package unnamed;

/**
 * A file in the concatenation list: its probed media info as a list row (type 0).
 */
public class ConcatItem extends MediaInfo implements BaseListAdapter2.Item {

    public ConcatItem(MediaInfo info) {
        super(info);
    }

    @Override
    public int getItemType() {
        // Always 0, so every concatenation row shares one view type.
        return 0;
    }
}
