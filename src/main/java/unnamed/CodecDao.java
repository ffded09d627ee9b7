/*
 * Stores format config items in the SQLCipher table t_codec and reads them back by extension and
 * type. saveAll rewrites one whole type at a time and getCodecs lists one extension's rows.
 * createTable must have run on the database before either is called.
 */
package unnamed;

import android.database.Cursor;

import com.garrolix.videokit.entity.FormatItem;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * The codec table: which codecs (type 1 video, 2 audio) and sample rates (type 3) each container
 * extension offers, from the format config.
 */
public class CodecDao extends BaseDao {

    public CodecDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * "if not exists" lets this run on every open without failing and without clearing existing
     * rows.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists t_codec("
                + "id integer primary key,"
                + "type integer,"
                + "format text,"
                + "name text"
                + ")");
    }

    /**
     * Replaces every row of this type with the given items, in one transaction.
     */
    public void saveAll(List<FormatItem> items, int type) {
        db.beginTransaction();
        try {
            // Deleting first leaves a type holding only the latest list, and an empty list clears
            // it. If an insert throws, setTransactionSuccessful is never reached and
            // endTransaction rolls back, so the old rows stay.
            db.execSQL("delete from t_codec where type = ?", new Object[]{type});
            for (FormatItem item : items) {
                db.execSQL("insert into t_codec(type,format,name) values (?,?,?)", new Object[]{type, item.getFormat(), item.getName()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The items of this type for the container extension, in config order.
     */
    public List<FormatItem> getCodecs(String format, int type) {
        List<FormatItem> list = new ArrayList<>();
        // id is an integer primary key, so rows get increasing ids in insertion order and sorting
        // by id returns saveAll's list order. An extension with no rows gives an empty list.
        Cursor c = db.rawQuery("select * from t_codec where type = ? and format = ? order by id asc", new Object[]{type, format});
        while (c.moveToNext()) {
            FormatItem item = new FormatItem();
            item.setFormat(getString(c, "format"));
            item.setName(getString(c, "name"));
            list.add(item);
        }
        c.close();
        return list;
    }
}
