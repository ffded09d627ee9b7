/*
 * Stores one packed batch of events as a row in the open_pack_event table. It converts that row to
 * and from a database cursor, ContentValues and JSON. readCursor and columns share one fixed
 * column order. fillValues writes the same columns except _id, which the autoincrement key
 * supplies. packJson sends only uploadData, under common_events.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PackEventRecord extends EventSource {
    public int eventCount;

    public int failCount;

    public JSONArray dataJson;

    public JSONArray uploadData;

    public long uploadTime;

    @Override
    public final int readCursor(Cursor cursor) {
        this.id = cursor.getLong(0);
        this.localTimeMs = cursor.getLong(1);
        String dataJsonStr = cursor.getString(2);
        String uploadDataStr = cursor.getString(3);
        this.eventCount = cursor.getInt(4);
        this.failCount = cursor.getInt(5);
        try {
            this.dataJson = new JSONArray(dataJsonStr);
        } catch (Exception ignored) {
        }
        try {
            this.uploadData = new JSONArray(uploadDataStr);
        } catch (Exception ignored) {
        }
        return 6;
    }

    @Override
    public final List columns() {
        // Name and SQL type alternate, giving six columns; readCursor relies on this exact order.
        return CollectionUtils.listOf(new String[]{"_id", "integer primary key autoincrement", "local_time_ms", "integer", "data_json_string", "text", "upload_data", "text", "event_count", "integer", "fail_count", "integer"});
    }

    @Override
    public final JSONObject toJson(JSONObject json) throws JSONException {
        super.toJson(json);
        json.put("event_count", this.eventCount);
        json.put("fail_count", this.failCount);
        json.put("data_json_string", this.dataJson);
        json.put("upload_data", this.uploadData);
        return json;
    }

    @Override
    public final void fillValues(ContentValues values) {
        values.put("local_time_ms", Long.valueOf(this.localTimeMs));
        String dataJsonStr = "";
        try {
            // String.valueOf turns a null array into the text null. That text is stored as is, and
            // readCursor later cannot parse it as an array, so it skips it.
            dataJsonStr = String.valueOf(dataJson);
        } catch (Exception ignored) {
        }
        values.put("data_json_string", dataJsonStr);
        String uploadDataStr = "";
        try {
            uploadDataStr = String.valueOf(uploadData);
        } catch (Exception ignored) {
        }
        values.put("upload_data", uploadDataStr);
        values.put("event_count", (Integer.valueOf(eventCount)));
        values.put("fail_count", (Integer.valueOf(failCount)));
    }

    @Override
    public final String tableName() {
        return "open_pack_event";
    }

    @Override
    public final JSONObject packJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("common_events", uploadData);
        return json;
    }

    @Override
    public final String toString() {
        String superToString = super.toString();
        int eventCountValue = eventCount;
        int failCountValue = failCount;
        String sb = superToString +
                " PackEvent{" +
                "eventCount=" + eventCountValue +
                ", failCount=" + failCountValue +
                '}';
        return sb;
    }
}
