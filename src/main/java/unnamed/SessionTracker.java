/*
 * A message record extending PromoMessage with storage fields filled through plain setters. id is
 * the local row id, and msgId is the server's id for the same message.
 */
package unnamed;

/**
 * A stored push message (table t_message): the promo payload plus its row id, server message
 * id, raw JSON, read flag and message time.
 */
public class SessionTracker extends PromoMessage {
    public long id;
    public String msgId;
    public String rawData;
    /**
     * Defaults to false, so a new record counts as unread until setRead(true) is called.
     */
    public boolean read;
    public long msgTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * Returns msgTime, so getTime and getMsgTime always agree.
     */
    public long getTime() {
        return msgTime;
    }
}
