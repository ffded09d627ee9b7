package unnamed;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class MessageDao extends BaseDao {

    public MessageDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Because of "if not exists", this can run on every open without failing.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "create table if not exists t_message(id integer primary key,msg_id text,title text,content text,icon_url text,image_urls " +
                "text,action_type "
                + "integer,pkg_name text,action_url text,raw_data text,is_read integer,msg_time " +
                "integer)";
        db.execSQL(sql);
    }

    public void deleteAll() {
        // "id>0" matches every row whose id is positive.
        String sql = "delete from t_message where id>0";
        database.execSQL(sql, new Object[]{});
    }

    public final SessionTracker fromCursor(Cursor cursor) {
        SessionTracker message = new SessionTracker();

        message.setId(readLong(cursor, "id"));
        message.setTitle(readString(cursor, "title"));
        message.setContent(readString(cursor, "content"));
        message.setIconUrl(readString(cursor, "icon_url"));

        // Image URLs are stored as a JSON array string. A null or empty value leaves the list
        // unset.
        String imageUrls = readString(cursor, "image_urls");
        if (StringUtils.isNotEmpty(imageUrls)) {
            List<String> imageUrlList = JSON.parseArray(imageUrls, String.class);
            message.setImageUrls(imageUrlList);
        }

        message.setActionType(readInt(cursor, "action_type"));
        message.setPkgName(readString(cursor, "pkg_name"));
        message.setActionUrl(readString(cursor, "action_url"));
        message.setRawData(readString(cursor, "raw_data"));
        // Any positive is_read counts as read.
        message.setRead(readInt(cursor, "is_read") > 0);
        message.setMsgTime(readLong(cursor, "msg_time"));

        return message;
    }

    public void deleteMessage(SessionTracker message) {
        // Null messages and ids of 0 or below are ignored.
        if (message != null && message.getId() > 0) {
            String sql = "delete from t_message where id=?";
            database.execSQL(sql, new Object[]{message.getId()});
        }
    }

    /**
     * Keyset paging: lastMsgId is an exclusive upper bound, and a negative isRead means either
     * state. For example, lastMsgId=100 and pageSize=20 gives up to 20 rows with id below 100,
     * newest first.
     */
    public List queryMessages(int isRead, long lastMsgId, int pageSize) {
        List list = new ArrayList();
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("select * from t_message where id<? ");
        if (isRead >= 0) {
            sqlSb.append(" and is_read=? ");
        }
        sqlSb.append(" order by id desc limit ?");
        Cursor cursor = null;
        // Bound values must follow placeholder order: id, then is_read if present, then limit.
        if (isRead >= 0) {
            cursor = database.rawQuery(sqlSb.toString(), lastMsgId, isRead, pageSize);
        } else {
            cursor = database.rawQuery(sqlSb.toString(), lastMsgId, pageSize);
        }
        while (cursor.moveToNext()) {
            SessionTracker message = fromCursor(cursor);
            list.add(message);
        }
        IoUtils.closeQuietly(cursor);
        return list;
    }

    public int countUnread() {
        // Rows with is_read of 0 or below count as unread, matching the "> 0" rule in fromCursor.
        String sql = "select count(id) from t_message where is_read<=0";
        Cursor cursor = database.rawQuery(sql);
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        IoUtils.closeQuietly(cursor);
        return result;
    }

    public void setAllRead(boolean isRead) {
        String sql = "update t_message set is_read=?  where id>0";
        database.execSQL(sql, new Object[]{isRead ? 1 : 0});
    }

    public void updateMessage(SessionTracker message) {
        String sql = "update t_message set msg_id=?,title=?,content=?,icon_url=?,image_urls=?,action_type=?,pkg_name=?,action_url=?," +
                "raw_data=?,is_read=?," +
                "msg_time=?  where id=?";

        // A null list is stored as "", which fromCursor reads back as an unset list.
        String urlsStr = "";
        if (message.getImageUrls() != null) {
            urlsStr = JSON.toJSONString(message.getImageUrls());
        }
        database.execSQL(sql, new Object[]{
                message.getMsgId(),
                message.getTitle(),
                message.getContent(),
                message.getIconUrl(),
                urlsStr,
                message.getActionType(),
                message.getPkgName(),
                message.getActionUrl(),
                message.getRawData(),
                message.isRead() ? 1 : 0,
                message.getMsgTime(),
                message.getId()
        });
    }

}
