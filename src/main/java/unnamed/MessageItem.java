/*
 * Wraps a SessionTracker message as a list row by copying its fields into a fresh instance, and
 * adds an item type that the list adapter switches on.
 */
package unnamed;

/**
 * A row of the push message list: a stored message (type 0) or an ad slot (type 1).
 */
public class MessageItem extends SessionTracker implements BaseListAdapter2.ListItem {
    public int itemType;

    public MessageItem() {
    }

    /**
     * Every field is copied through its setter, so a field added to SessionTracker needs a line
     * here as well; itemType is not set, which makes the copy a type 0 row.
     */
    public MessageItem(SessionTracker message) {
        setId(message.getId());
        setTitle(message.getTitle());
        setContent(message.getContent());
        setIconUrl(message.getIconUrl());
        setImageUrls(message.getImageUrls());
        setActionType(message.getActionType());
        setPkgName(message.getPkgName());
        setActionUrl(message.getActionUrl());
        setRawData(message.getRawData());
        setRead(message.isRead());
        setMsgTime(message.getMsgTime());
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the same value as getMsgTime.
     */
    public long getCreateTime() {
        return getMsgTime();
    }
}
