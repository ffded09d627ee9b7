/*
 * A scheduled worker that turns stored events into pack records and uploads them. Each run first
 * notes the newest row id of every event table. It then packs up to packEventCount events into an
 * open_pack_event row, deleting the packed common_event rows in the same transaction, and repeats.
 * Once a pass finds no events or a pack fails, it loads up to packLimit packs and starts one
 * UploadTask per pack on the thread pool. inFlight, keyed by pack row id, is shared with
 * UploadCallback, which clears each entry when its upload ends.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public final class OpenEventUploader extends BaseWorker {

    private static final String TAG = "SendWorker";

    public final String workerName;
    public final OpenHostContext host;
    /**
     * Set from the host clock at construction and read by getNextRunTime.
     */
    public long lastTime;

    /**
     * Row ids of packs whose upload is still running, so a later run does not dispatch the same
     * pack twice.
     */
    public final ConcurrentHashMap inFlight;

    /**
     * Row ids of packs that uploaded successfully, written by UploadCallback.
     */
    public final ConcurrentHashMap sent;


    public OpenEventUploader(OpenHostContext host, String name) {
        this.host = host;
        this.workerName = name;
        lastTime = host.getClock().now();
        inFlight = new ConcurrentHashMap();
        sent = new ConcurrentHashMap();
    }

    /**
     * Synchronized, so runs on this worker execute one at a time.
     */
    @Override
    public synchronized boolean run(String from) {
        Logger2.info(TAG, "run from " + from);
        OpenEventDbStore dbStore = (OpenEventDbStore) host.dbStore.getValue();
        int packEventCount = host.getConfig().packEventCount;

        // Newest row id of every event table when this run starts; packing stops there
        HashMap<String, Long> maxIds = new HashMap<>();
        SQLiteDatabase database = null;
        try {
            database = dbStore.getHelper().getReadableDatabase();
            ArrayList tables = dbStore.tables;
            int size = tables.size();
            for (int i = 0; i < size; i++) {
                EventTable table = (EventTable) tables.get(i);
                Cursor cursor = null;
                try {
                    // If the query for one table fails, the error is logged and that table gets no
                    // cap.
                    cursor = database.rawQuery("SELECT  MAX(_id) FROM " + table.getTableName(), null);
                    if (cursor.moveToNext()) {
                        maxIds.put(table.getTableName(), cursor.getLong(0));
                    }
                } catch (Throwable e) {
                    Logger2.error("OpenEventDBStore", "queryEventByPriority failed", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error("OpenEventDBStore", "packData failed", e);
        } finally {
            dbStore.closeDatabase(database);
        }

        // Pack common events until none are left, then send the stored packs
        while (true) {
            HashMap<String, OpenEventDbStore.EventBatch> batches = new HashMap<>(dbStore.tables.size());
            SQLiteDatabase readableDatabase = null;
            try {
                readableDatabase = dbStore.getHelper().getReadableDatabase();
                // remaining is the room left in this pack across all tables. Example:
                // packEventCount is 100 and the first table returns 60, so remaining is 40 and
                // index moves on. The second table returns 40, remaining reaches 0 and the loop
                // stops.
                int remaining = packEventCount;
                int index = 0;
                while (remaining > 0 && index < dbStore.tables.size()) {
                    EventTable table = (EventTable) dbStore.tables.get(index);
                    Long maxId = maxIds.get(table.getTableName());
                    OpenEventDbStore.EventBatch batch;
                    // With a cap, events added after this run began are left for a later run, so
                    // the packing loop can end. Without a cap, null is passed instead.
                    if (maxId != null && maxId >= 0L) {
                        batch = dbStore.queryEvents(readableDatabase, table, packEventCount, remaining, maxId);
                    } else {
                        batch = dbStore.queryEvents(readableDatabase, table, packEventCount, remaining, null);
                    }
                    batches.put(table.getTableName(), batch);
                    remaining -= batch.events.size();
                    if (remaining > 0) {
                        index++;
                    }
                }
            } catch (Throwable e) {
                Logger2.error("OpenEventDBStore", "packData failed", e);
            } finally {
                dbStore.closeDatabase(readableDatabase);
            }

            // hasEvents counts the batch of every table, but only the common_event batch is packed
            // below. If only other tables returned events, the run goes straight to sending.
            boolean hasEvents = false;
            for (OpenEventDbStore.EventBatch batch : batches.values()) {
                if (!batch.events.isEmpty()) {
                    hasEvents = true;
                    break;
                }
            }
            if (hasEvents) {
                OpenEventDbStore.EventBatch commonBatch = batches.get("common_event");
                if (commonBatch != null && !commonBatch.events.isEmpty()) {
                    PackEventRecord packEventRecord = new PackEventRecord();
                    packEventRecord.createTime = System.currentTimeMillis();
                    packEventRecord.source = dbStore.source;
                    packEventRecord.count = commonBatch.events.size();
                    packEventRecord.maxCommonEventId = commonBatch.maxId;
                    packEventRecord.eventIds = new JSONArray();
                    packEventRecord.uploadData = new JSONArray();
                    // eventIds and uploadData are filled in the same order, with one entry per
                    // event.
                    for (OpenEventDbStore.EventItem item : (List<OpenEventDbStore.EventItem>) commonBatch.events) {
                        JSONArray eventIds = packEventRecord.eventIds;
                        if (eventIds != null) {
                            eventIds.put(item.id);
                        }
                        JSONArray uploadData = packEventRecord.uploadData;
                        if (uploadData != null) {
                            uploadData.put(item.data);
                        }
                    }
                    SQLiteDatabase writableDatabase = null;
                    try {
                        writableDatabase = dbStore.getHelper().getWritableDatabase();
                        // The insert and the delete share one transaction. If either fails,
                        // endTransaction runs in finally without setTransactionSuccessful and
                        // rolls both back, so no event is lost or packed twice.
                        writableDatabase.beginTransaction();
                        ContentValues values = new ContentValues();
                        packEventRecord.writeTo(values);
                        // A negative row id means the insert failed, and throwing sends it down
                        // the rollback path.
                        if ((packEventRecord.rowId = writableDatabase.insert("open_pack_event", null, values)) < 0L) {
                            Logger2.error("OpenEventDBStore", "insertPackEvent fail");
                            throw new SQLiteException("insertPackEvent fail");
                        }
                        // Deletes every packed common event. For example, maxCommonEventId 57
                        // removes all rows with _id up to 57.
                        writableDatabase.execSQL("DELETE FROM common_event WHERE _id<=" + packEventRecord.maxCommonEventId);
                        Logger2.debug("OpenEventDBStore", "deleteEventSQL maxCommonEventId=" + packEventRecord.maxCommonEventId + " count=" + packEventRecord.count);
                        writableDatabase.setTransactionSuccessful();
                        Analytics.instance.track("to_pack", packEventRecord);
                        // Pack again until a pass finds no events or a pack fails; only then send.
                        continue;
                    } catch (Throwable e) {
                        // A failed pack is not retried in this run. The loop falls through and
                        // sends the packs already stored.
                        Logger2.error("OpenEventDBStore", "savePackAndDeleteEvent failed", e);
                    } finally {
                        // finally runs before the continue takes effect, so the transaction has
                        // ended before the next pass.
                        if (writableDatabase != null && writableDatabase.inTransaction()) {
                            writableDatabase.endTransaction();
                        }
                        dbStore.closeDatabase(null);
                    }
                }
            }

            // Without a network connection the packs stay stored and run returns false.
            if (!NetworkUtils.isNetworkAvailable(host.context)) {
                Logger2.info(TAG, "sendPackEvent network not available");
                return false;
            }
            int packLimit = host.getConfig().packLimit;
            ArrayList<PackEventRecord> packEventList = new ArrayList<>();
            SQLiteDatabase packDatabase = null;
            try {
                packDatabase = dbStore.getHelper().getReadableDatabase();
                Cursor cursor = packDatabase.rawQuery(dbStore.buildQuerySql("open_pack_event", packLimit), null);
                while (cursor.moveToNext()) {
                    PackEventRecord packEventRecord = new PackEventRecord();
                    packEventRecord.readFrom(cursor);
                    packEventList.add(packEventRecord);
                }
            } catch (Throwable e) {
                Logger2.error("OpenEventDBStore", "queryPackEventList failed", e);
            } finally {
                dbStore.closeDatabase(packDatabase);
            }
            // Also reached when the pack query failed, since the list then stays empty.
            if (packEventList.isEmpty()) {
                return false;
            }

            for (PackEventRecord packEventRecord : packEventList) {
                // Skips packs whose earlier upload has not finished.
                if (inFlight.containsKey(packEventRecord.rowId)) {
                    continue;
                }
                inFlight.put(packEventRecord.rowId, 0);
                ThreadPools2.execute(new UploadTask(this, packEventRecord, from, dbStore));
            }
            // Returns true whenever packs exist, even if all of them were skipped as already in
            // flight.
            return true;
        }
    }

    @Override
    public long[] getDelays() {
        return new long[]{host.getConfig().delay};
    }

    @Override
    public long getNextRunTime() {
        // Returns lastTime while it lies inside the configured window, bounds included, and
        // retryDelay otherwise. Example: with a window of 100 to 200, lastTime 150 gives 150,
        // while 250 gives retryDelay.
        long curTime = lastTime;
        long winStart = host.getConfig().windowStart;
        long winEnd = host.getConfig().windowEnd;
        long rTime;
        if (winStart <= curTime && winEnd >= curTime) {
            rTime = lastTime;
        } else {
            rTime = host.getConfig().retryDelay;
        }
        return rTime;
    }

    @Override
    public boolean isDisabled() {
        // The worker is disabled whenever the host settings have enabled set to false.
        return !host.settings.enabled;
    }

    @Override
    public String getName() {
        return workerName;
    }

    /**
     * Reports the outcome of one pack upload. onFail carries a status or HTTP code and a message.
     */
    public interface UploadListener {
        void onSuccess();

        void onFail(int code, String message);
    }
}
