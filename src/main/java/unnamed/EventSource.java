/*
 * Base for rows of the event store. Subclasses supply the table name, column pairs, cursor
 * reading, content values and upload JSON. The base class builds the CREATE TABLE statement and
 * the local JSON from them.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row type of the event store: its table, columns (name and SQL type pairs) and JSON forms.
 */
public abstract class EventSource {
    public long id;
    public long localTimeMs;
    public long dbId;

    public abstract int readCursor(Cursor cursor);

    public abstract List columns();

    public abstract void fillValues(ContentValues values);

    public abstract String tableName();

    public abstract JSONObject packJson() throws JSONException;

    public JSONObject toJson(JSONObject json) throws JSONException {
        json.put("_id", id);
        json.put("local_time_ms", localTimeMs);
        return json;
    }

    public String getTableName() {
        return tableName();
    }

    /**
     * readCursor must fill id, because dbId is copied from it right afterwards.
     */
    public void readFromCursor(Cursor cursor) {
        readCursor(cursor);
        dbId = id;
    }

    /**
     * The local JSON holds only _id and local_time_ms unless a subclass overrides toJson.
     */
    public JSONObject toOriginJson() throws JSONException {
        return toJson(new JSONObject());
    }

    public JSONObject toUploadJson() throws JSONException {
        return packJson();
    }

    public String getCreateTableSql() {
        List cols = columns();
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName() + " (");
        // Reads the list in name/type pairs: ["_id","INTEGER","name","TEXT"] gives "(_id INTEGER,
        // name TEXT)". An odd last element is ignored, and an empty list gives "()".
        for (int i = 0; i + 1 < cols.size(); i += 2) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(cols.get(i)).append(' ').append(cols.get(i + 1));
        }
        return sb.append(")").toString();
    }

    @Override
    public String toString() {
        return "EventSource{id=" + id + ", localTimeMs=" + localTimeMs + '}';
    }
}
