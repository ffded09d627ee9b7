/*
 * Keeps events in a SQLite database that is opened lazily on first use. It reads them back in _id
 * order as JSON batches, and deletes or re-counts pack events after a send attempt. The tables
 * list drives the schema: DbHelper creates each entry's table on create, and on any version change
 * it drops them all and recreates them. queryEventByPriority refills one EventSource per row,
 * turns it into stored and upload JSON, and reports the largest _id it saw. handlePackEvent works
 * on open_pack_event rows by the record's dbId.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class OpenEventDbStore {
    public final String appId;

    public final String databaseName;

    public final OpenEventConfig config;

    /**
     * Created on the first getDbHelper call; SYNCHRONIZED mode makes concurrent first calls share
     * one DbHelper, built at schema version 1.
     */
    public final Lazy dbHelper$delegate;

    /**
     * Schema entries in creation order; DbHelper creates and drops one table for each entry.
     */
    public final ArrayList tables;

    // ArrayList<EventSource>
    public final ArrayList queryEvents;

    /**
     * The getClass calls throw NullPointerException at once on any null argument.
     */
    public OpenEventDbStore(final Context context, String appId, String databaseName, OpenEventConfig config) {
        context.getClass();
        appId.getClass();
        databaseName.getClass();
        config.getClass();

        this.appId = appId;
        this.databaseName = databaseName;
        this.config = config;
        dbHelper$delegate =
                LazyKt.lazy(
                        LazyThreadSafetyMode.SYNCHRONIZED,
                        new Function0() {
                            @Override
                            public Object invoke() {
                                return new DbHelper(
                                        context,
                                        OpenEventDbStore.this.databaseName,
                                        (SQLiteDatabase.CursorFactory) null,
                                        1);
                            }
                        });
        tables = new ArrayList();
        queryEvents = new ArrayList();

        final OpenEventRecord userEvent = new OpenEventRecord("", "");
        tables.add(userEvent);

        final PackEventRecord packEvent = new PackEventRecord();
        tables.add(packEvent);

        // Only the user event record goes into queryEvents; the pack event has a table but is not
        // in this list.
        queryEvents.add(userEvent);
    }

    public final DbHelper getDbHelper() {
        return (DbHelper) this.dbHelper$delegate.getValue();
    }

    /**
     * A non-negative startID limits the read to rows with _id up to startID; a null or negative
     * startID reads from the first row. Either way rows come in ascending _id order, at most
     * maxFetchCount of them.
     */
    public final QueryEventResult queryEventByPriority(
            SQLiteDatabase db, EventSource event, int batchSize, int maxFetchCount, Long startID) {
        final ArrayList eventList = new ArrayList();

        Cursor cursor = null;
        long maxDbId = 0L;
        try {
            if (startID != null && startID >= 0) {
                final long maxId = startID;
                String sb = "SELECT * FROM ";
                sb = sb + event.getTableName();
                sb = sb + " WHERE _id <=  ";
                sb = sb + maxId;
                sb = sb + "  ORDER BY _id LIMIT ";
                sb = sb + maxFetchCount;
                cursor = db.rawQuery(sb, (String[]) null);
            } else {
                cursor = db.rawQuery(this.buildQuerySql(event.getTableName(), maxFetchCount), (String[]) null);
            }

            int count = 0;
            while (cursor.moveToNext()) {
                // The comparison uses the value before the increment, so with batchSize 2 the
                // counts 0, 1 and 2 pass and up to three rows are read.
                if (count++ > batchSize) {
                    break;
                }
                // The same event object is refilled for every row, so its JSON is taken before the
                // cursor moves on.
                event.readFromCursor(cursor);
                JSONObject originJson = event.toOriginJson();
                JSONObject packJson;
                try {
                    packJson = event.toUploadJson();
                } catch (Throwable e) {
                    // A row whose upload JSON cannot be built is still kept, paired with an empty
                    // object.
                    Logger2.d("BaseEvent", "write pack failed", e);
                    packJson = new JSONObject();
                }
                eventList.add(new QueryEventData(originJson, packJson));

                // maxDbId stays 0 when no row is read.
                final long dbId = event.dbId;
                if (dbId > maxDbId) {
                    maxDbId = dbId;
                }
            }
            return new QueryEventResult(eventList, maxDbId);
        } catch (Throwable e) {
            // On any failure, the return after the finally block hands back the rows already
            // collected, with the largest id among them.
            Logger2.d("OpenEventDBStore", "queryEventByPriority failed", e);
        } finally {
            // Closing in finally frees the cursor on the normal return and on failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return new QueryEventResult(eventList, maxDbId);
    }

    /**
     * Example: table t and 50 give SELECT * FROM t ORDER BY _id LIMIT 50.
     */
    public final String buildQuerySql(String tableName, int maxFetchCount) {
        String sb = "SELECT * FROM ";
        sb = sb + tableName;
        sb = sb + " ORDER BY _id LIMIT ";
        sb = sb + maxFetchCount;
        return sb;
    }

    /**
     * Does nothing for a null, closed or non-transactional database. Ending a transaction that was
     * not marked successful rolls it back, and any error is only logged.
     */
    public final void endTransactionSafely(SQLiteDatabase db) {
        if (db != null) {
            if (db.isOpen()) {
                try {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (Throwable e) {
                    Logger2.d("OpenEventDBHelper", "end transaction failed", e);
                }
            }
        }
    }

    // Deletes a sent pack event; a failed one gets its fail count raised and is deleted after too many failures.
    public final void handlePackEvent(PackEventRecord record, boolean sendSuccess) {
        record.getClass();

        SQLiteDatabase db = null;
        try {
            // Opening a writable database may run DbHelper.onCreate or onUpgrade first.
            db = this.getDbHelper().getWritableDatabase();

            if (sendSuccess) {
                // The early return below still runs the finally block.
                if (db.delete("open_pack_event", "_id = ?", new String[]{String.valueOf(record.dbId)}) < 0) {
                    Logger2.d("OpenEventDBStore", "delete data failed");
                }
                return;
            }

            // The count is raised on the record object itself before it is compared and stored.
            record.failCount++;
            int maxFail = this.config.maxFailCount;
            final int failCount;
            // A configured limit below 1 counts as 1, so with maxFailCount 0 the first failure
            // deletes the row. With 3, failures one and two are stored and the third deletes.
            if (maxFail < 1) {
                maxFail = 1;
            }

            failCount = record.failCount;
            if (failCount < maxFail) {
                String sb = "UPDATE open_pack_event SET fail_count=";
                sb = sb + failCount;
                sb = sb + " WHERE _id=";
                sb = sb + record.dbId;
                db.execSQL(sb);
            } else {
                String sb = "delete packEvent because fail too much. dbId=";
                sb = sb + record.dbId;
                Logger2.d("OpenEventDBStore", sb);

                if (db.delete("open_pack_event", "_id = ?", new String[]{String.valueOf(record.dbId)}) < 0) {
                    Logger2.d("OpenEventDBStore", "delete data failed");
                }
            }
        } catch (Throwable e) {
            Logger2.d("OpenEventDBStore", "handleSendPackEvent failed", e);
        } finally {
            this.endTransactionSafely(db);
        }
    }

    /**
     * Opens the named database at version 1 and builds its schema from the outer store's tables
     * list.
     */
    public final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, databaseName, factory, version);
            context.getClass();
            databaseName.getClass();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                if (db != null) {
                    // All create statements run in one transaction. If one fails, the error is
                    // logged and the transaction ends without success, rolling back every table
                    // made so far.
                    db.beginTransaction();
                }

                for (Object table : OpenEventDbStore.this.tables) {
                    final EventSource element = (EventSource) table;

                    if (db != null) {
                        db.execSQL(element.getCreateTableSql());
                    }
                }
                if (db != null) {
                    db.setTransactionSuccessful();
                }
            } catch (Throwable e) {
                Logger2.d("OpenEventDBHelper", "onCreate error", e);
            } finally {
                OpenEventDbStore.this.endTransactionSafely(db);
            }
        }

        /**
         * A downgrade is handled like an upgrade: every table is dropped and recreated, so stored
         * events are lost.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            this.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.getClass();
                db.beginTransaction();
                for (Object table : OpenEventDbStore.this.tables) {
                    final EventSource element = (EventSource) table;
                    db.execSQL("DROP TABLE IF EXISTS " + element.getTableName());
                }
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                Logger2.d("OpenEventDBHelper", "upgrade db failed", e);
            } finally {
                OpenEventDbStore.this.endTransactionSafely(db);
            }
            // Runs after the finally block, so tables are recreated even when the drop step
            // failed.
            this.onCreate(db);
        }
    }

    /**
     * Pairs a row's stored JSON with its upload JSON; equals and hashCode combine both fields.
     */
    public static final class QueryEventData {
        public final JSONObject originJson;
        public final JSONObject uploadJson;

        public QueryEventData(JSONObject originJson, JSONObject uploadJson) {
            originJson.getClass();
            uploadJson.getClass();
            this.originJson = originJson;
            this.uploadJson = uploadJson;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryEventData) {
                    final QueryEventData that = (QueryEventData) other;
                    if (Equality.areEqual(this.originJson, that.originJson)
                            && Equality.areEqual(this.uploadJson, that.uploadJson)) {
                        return true;
                    }
                    return false;
                }

                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Result is 31 * hash(origin) + hash(upload), with a null field counting as 0.
            JSONObject json = this.originJson;
            final int absent = 0;
            final int result;
            int hash;
            if (json != null) {
                hash = json.hashCode();
            } else {
                hash = 0;
            }

            result = hash * 31;
            json = this.uploadJson;
            if (json != null) {
                hash = json.hashCode();
            } else {
                hash = absent;
            }

            return result + hash;
        }

        @Override
        public String toString() {
            return "QueryEventData(originJson=" + this.originJson + ", uploadJson=" + this.uploadJson + ")";
        }
    }

    /**
     * One query's rows plus the largest _id among them, or 0 when no row was read.
     */
    public static final class QueryEventResult {
        public final List eventList;
        public final long maxId;

        public QueryEventResult(List eventList, long maxId) {
            eventList.getClass();
            this.eventList = eventList;
            this.maxId = maxId;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QueryEventResult) {
                    final QueryEventResult that = (QueryEventResult) other;
                    if (Equality.areEqual(this.eventList, that.eventList) && this.maxId == that.maxId) {
                        return true;
                    }
                    return false;
                }

                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final List list = this.eventList;
            int hash;
            if (list != null) {
                hash = list.hashCode();
            } else {
                hash = 0;
            }

            hash *= 31;
            final long id = this.maxId;
            // Folds the long into an int by xoring its high and low halves: maxId 2^32 + 5 gives 1
            // ^ 5 = 4.
            return hash + (int) (id ^ (id >>> 32));
        }

        @Override
        public String toString() {
            return "QueryEventResult(eventList=" + this.eventList + ", maxId=" + this.maxId + ")";
        }
    }
}
